/*
 * Animation listener that moves the scroll view's header, center and footer together each frame,
 * from the animated fraction times the target height. The cached current rects serve as the fixed
 * reference, and the owner is invalidated to redraw.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.animation.ValueAnimator;

class PagerScrollUpdater implements ValueAnimator.AnimatorUpdateListener {
	final LivePagerScrollView owner;
	private final int targetHeight;
	
	PagerScrollUpdater(LivePagerScrollView owner, int targetHeight) {
		this.owner = owner;
		this.targetHeight = targetHeight;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		// Example: target 400 and fraction 0.25 give temp 100; with the header rect at top 0 and
		// bottom 300, the header bottom becomes 100 and the center's bottom moves by 100 - 300 =
		// -200.
		int temp = (int) ((Float) valueAnimator.getAnimatedValue() * targetHeight);
	
		// center 和 footer 跟随 header 移动
		owner.headerView
				.layout(owner.headerCurrentRect.left, owner.headerCurrentRect.top, owner.headerCurrentRect.right,
						temp - owner.headerCurrentRect.top);
	
		owner.centerView.layout(owner.centerCurrentRect.left,
				temp - owner.headerCurrentRect.top,
				owner.centerCurrentRect.right,
				owner.centerCurrentRect.bottom + (temp - owner.headerCurrentRect.bottom));
	
		// The footer's bottom stays at its cached value, so only its top edge moves.
		owner.footerView.layout(owner.footerCurrentRect.left,
				(temp - owner.headerCurrentRect.bottom) + owner.centerCurrentRect.bottom,
				owner.footerCurrentRect.right, owner.footerCurrentRect.bottom);
	
		owner.invalidate();
	}
}
