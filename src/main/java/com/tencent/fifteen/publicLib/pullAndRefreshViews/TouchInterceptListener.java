/*
 * Callback interface for intercept and touch events; each method takes the event and a result flag
 * and returns a boolean.
 */
package com.tencent.fifteen.publicLib.pullAndRefreshViews;

import android.view.MotionEvent;

public interface TouchInterceptListener
{
  public abstract boolean onInterceptEvent(MotionEvent ev, boolean result);

  public abstract boolean onTouchEvent(MotionEvent ev, boolean result);
}
