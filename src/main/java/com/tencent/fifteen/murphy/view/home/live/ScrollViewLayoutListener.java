/*
 * Layout-change listener that copies the new bounds of the view it watches onto the owner's
 * content view, so the content follows it.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.view.View;

import com.tencent.fifteen.util.Logger;

class ScrollViewLayoutListener implements View.OnLayoutChangeListener {
	final CustomizeScrollView owner;

	ScrollViewLayoutListener(CustomizeScrollView owner) {
		this.owner = owner;
	}

	@Override
	public void onLayoutChange(View view, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		Logger.log(CustomizeScrollView.TAG, "top = " + top + " bottom = " + bottom);
		// For a negative top the content is pinned at 0 with its current height instead.
		if (top >= 0)
			owner.contentView.layout(left, top, right, bottom);
		else
			owner.contentView.layout(left, 0, right, owner.contentView.getHeight());
	}
}
