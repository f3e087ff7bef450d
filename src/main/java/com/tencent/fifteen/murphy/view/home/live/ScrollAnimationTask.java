/*
 * Starts a linear animation that collapses the header, and ScrollAnimationUpdater moves the views
 * on each frame. Before that, the task caches the original rects on first use and records touch
 * state. The animation runs from 1 to 0 over the part of the header still below the top.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

class ScrollAnimationTask implements Runnable {
	final LivePagerScrollView owner;
	int scrollLength;

	ScrollAnimationTask(LivePagerScrollView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Because && binds tighter than ||, this skips when the header has no height or when
		// center and footer both have none.
		if (owner.headerView.getHeight() == 0
				|| owner.centerView.getHeight() == 0 && owner.footerView.getHeight() == 0)
			return;

		if (owner.containerOriginalRect.isEmpty())
			owner.cacheOriginalRects();

		owner.recordTouchState(0.0f);

		scrollLength = owner.headerView.getTop() + owner.headerView.getHeight();

		owner.log(owner.TAG, "TimeTask : scrollLen = " + scrollLength);

		// Nothing is animated when the header's bottom is at or above 0.
		if (scrollLength > 0) {
			// The duration scales with the header's visible share: top -100 and height 400 give
			// scrollLength 300 and 750 ms.
			int duration = 1000 * scrollLength / owner.headerView.getHeight();
			owner.log(
					owner.TAG,
					"TimeTask : scrollLen = " + scrollLength + "headerView.getLeft() = "
							+ owner.headerView.getLeft() + "headerView.getBottom() = "
							+ owner.headerView.getBottom() + "duration = " + duration);
			ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
			valueAnimator.setDuration(duration);
			valueAnimator.addUpdateListener(new ScrollAnimationUpdater(this));
			valueAnimator.setInterpolator(new LinearInterpolator());
			valueAnimator.start();
		}
	}
}
