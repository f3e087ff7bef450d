/*
 * Pinch gesture listener that multiplies the activity's zoomScale by each gesture step's factor,
 * within limits that depend on getVRMode().
 */
package com.is360.live;

import android.view.ScaleGestureDetector;

final class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final CustomRaptorAcitvity activity;

	PinchZoomListener(CustomRaptorAcitvity activity) {
		this.activity = activity;
	}

	PinchZoomListener(CustomRaptorAcitvity activity, byte unused) {
		this(activity);
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		float scale = this.activity.zoomScale * detector.getScaleFactor();
		float maxScale = this.activity.a().getVRMode()?1.2F:0.6F;
		float minScale = this.activity.a().getVRMode()?0.4F:0.2F;
		// Out-of-range products are dropped, not clamped: from zoomScale 0.5 a factor of 1.5 gives
		// 0.75, which is accepted with VR mode on (0.4–1.2) but rejected with it off (0.2–0.6),
		// leaving 0.5.
		if(scale >= minScale && scale <= maxScale) {
			this.activity.zoomScale = scale;
		}

		return true;
	}
}
