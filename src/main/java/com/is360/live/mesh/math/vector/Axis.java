package com.is360.live.mesh.math.vector;

/**
 * Represents an axis in three-dimensional space.
 *
 */
public enum Axis {
  /**
   * The X axis.
   */
  X,
  /**
   * The Y axis.
   */
  Y,
  /**
   * The Z axis.
   */
  Z,
}
