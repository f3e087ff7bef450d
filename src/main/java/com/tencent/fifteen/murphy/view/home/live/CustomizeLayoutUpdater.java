/*
 * Animation listener that places header, content and footer each frame from the animated fraction
 * times the target height. The header's bottom edge sits at that value, the content follows below
 * it, and the footer follows below the content. Each frame ends by refreshing the layout's cached
 * rects.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.animation.ValueAnimator;

class CustomizeLayoutUpdater implements ValueAnimator.AnimatorUpdateListener {
	final CustomizeLinearLayout layout;
	private final int targetHeight;

	CustomizeLayoutUpdater(CustomizeLinearLayout layout, int targetHeight) {
		this.layout = layout;
		this.targetHeight = targetHeight;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator updator) {
		//header 的底部跟随动画值移动，content 和 footer 依次排在其下方
		int bottomMargin = (int) ((Float) updator.getAnimatedValue() * targetHeight);

		// Example: viewportHeight 300, target 400 and fraction 0.5 give bottom 200 and header top
		// -100, so the header slides up at full height; once bottom passes 300 the top pins to 0
		// and the header stretches.
		int headerTopMargin = bottomMargin > layout.viewportHeight ? 0 : bottomMargin - layout.viewportHeight;
		// footerOffset acts as the content's height here.
		int contentTopMargin = bottomMargin + layout.footerOffset;
		layout.headerView.layout(layout.headerRect.left, headerTopMargin, layout.headerRect.right,
				bottomMargin);
		layout.contentView.layout(layout.contentRect.left, bottomMargin, layout.contentRect.right,
				contentTopMargin);
		layout.footerView.layout(layout.footerRect.left, contentTopMargin,
				layout.footerRect.right, contentTopMargin + layout.footerHeight);

		layout.updateRects();
	}
}
