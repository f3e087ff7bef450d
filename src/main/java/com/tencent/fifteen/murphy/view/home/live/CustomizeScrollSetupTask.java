package com.tencent.fifteen.murphy.view.home.live;

import android.view.ViewGroup;
import android.widget.FrameLayout;

class CustomizeScrollSetupTask implements Runnable {
	final CustomizeScrollPostTask owner;

	CustomizeScrollSetupTask(CustomizeScrollPostTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Assumes contentView sits in a FrameLayout; the margin starts content just below the
		// header.
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) owner.owner.owner.contentView.getLayoutParams();
		p.topMargin = owner.owner.owner.headerView.getHeight();
		owner.owner.owner.contentView.setLayoutParams(p);

		//remove header view and watcher view so as to gracefully rebuild view stack by using CustomizeLinearLayout
		owner.owner.owner.removeAllViews();
		// A reused innerLayout is emptied first, since re-adding a view that still has a parent
		// throws IllegalStateException.
		if (owner.owner.owner.innerLayout == null)
			owner.owner.owner.innerLayout = new CustomizeLinearLayout(owner.owner.owner.getContext());
		else
			owner.owner.owner.innerLayout.removeAllViews();
		//build view stack
		owner.owner.owner.innerLayout.setWatcherView(owner.owner.owner.contentView);
		owner.owner.owner.innerLayout.setHeaderView(owner.owner.owner.headerView);
		owner.owner.owner.innerLayout.addContentView();
		// measure(0, 0) is UNSPECIFIED for both dimensions, so the footer reports its full desired
		// height.
		owner.owner.owner.footerView.measure(0, 0); //must call measure to give the actual height of footer
		owner.owner.owner.innerLayout.setFooterView(owner.owner.owner.footerView, owner.owner.owner.footerView.getMeasuredHeight());
		// innerLayout goes in at index 0 and contentView at index 1, so content is drawn above the
		// stack.
		owner.owner.owner.addView(owner.owner.owner.innerLayout, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		owner.owner.owner.addView(owner.owner.owner.contentView, 1);
		owner.owner.owner.requestLayout();
		//after view stack ready, innerLayout will manage header, content and footer
		//following a listening of header adjustment, content position and size are manipulated concurrently
		owner.owner.owner.innerLayout.addOnLayoutChangeListener(owner.owner.owner.layoutChangeListener);
	}
}
