/*
 * Maps progress t to 1 + (t - 1)^3, an ease-out curve: 0 gives 0, 0.5 gives 0.875, 1 gives 1.
 */
package com.tencent.fifteen.publicLib.pullAndRefreshViews;

import android.view.animation.Interpolator;

class EaseOutCubicInterpolator implements Interpolator
{
  public float getInterpolation(float elapsed)
  {
    float t = elapsed;
    t -= 1.0F;
    float offset = t;
    float scale = t;
    return 1.0F + offset * (t * scale);
  }
}
