/*
 * Per-frame listener for the animation that ScrollAnimationTask starts. It scales the task's
 * scrollLength by the animated value and lays out header, center and footer from the owner's
 * cached current rects, then invalidates.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.animation.ValueAnimator;

class ScrollAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
	final ScrollAnimationTask owner;
	
	ScrollAnimationUpdater(ScrollAnimationTask _shifter) {
		this.owner = _shifter;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		// The value runs from 1 to 0, so temp falls from scrollLength to 0; scrollLength 300 at
		// value 0.5 gives 150, and the header bottom becomes 150 minus the cached header top.
		int temp = (int) ((Float) valueAnimator.getAnimatedValue() * owner.scrollLength);
	
		// center 和 footer 跟随 header 移动
		owner.owner.headerView
				.layout(owner.owner.headerCurrentRect.left, owner.owner.headerCurrentRect.top, owner.owner.headerCurrentRect.right,
						temp - owner.owner.headerCurrentRect.top);
	
		owner.owner.centerView.layout(owner.owner.centerCurrentRect.left,
				temp - owner.owner.headerCurrentRect.top,
				owner.owner.centerCurrentRect.right,
				owner.owner.centerCurrentRect.bottom + (temp - owner.owner.headerCurrentRect.bottom));
	
		// The footer's top follows the center's shifted bottom, while its bottom stays at the
		// cached value.
		owner.owner.footerView.layout(owner.owner.footerCurrentRect.left,
				(temp - owner.owner.headerCurrentRect.bottom) + owner.owner.centerCurrentRect.bottom,
				owner.owner.footerCurrentRect.right, owner.owner.footerCurrentRect.bottom);
	
		owner.owner.invalidate();
	}
}
