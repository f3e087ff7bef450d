package com.is360.live.mesh.math;

/**
 * PlaneSide specifies which side of a plane a given object (point/polygon etc.) is.
 * Semantics are to refer to which half-space of the plane (if the plane was
 * to divide space into two halves) an object is in.
 *
 */
public enum PlaneSide {
  /**
   * The point is on the back side of the plane.
   */
  BACK,
  /**
   * The point is on the plane.
   */
  ONPLANE,
  /**
   * The point is on the front side of the plane.
   */
  FRONT,
}
