/*
 * Sizes the content view to the watcher view's current width and height. It then stores that
 * height as footerOffset, which CustomizeLayoutUpdater uses as the content's height when placing
 * the footer.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.widget.LinearLayout;

class CustomizeWatcherLayoutTask implements Runnable {
	final CustomizeWatcherPoster owner;

	CustomizeWatcherLayoutTask(CustomizeWatcherPoster owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(owner.owner.watcherView.getWidth(), owner.owner.watcherView.getHeight());
		owner.owner.contentView.setLayoutParams(lp);
		owner.owner.contentView.requestLayout();

		owner.owner.footerOffset = owner.owner.watcherView.getHeight();
	}
}
