/*
 * Runnable that runs once the header has a size. It stores the header's height as the owner's
 * viewport height and hides the header behind a negative top margin of that height. It then pushes
 * the watcher view down by the same amount.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

class CustomizeHeaderMeasurer implements Runnable {
	final CustomizeLinearLayout owner;

	CustomizeHeaderMeasurer(CustomizeLinearLayout owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// viewportHeight is stored even when it is 0, and CustomizeLayoutUpdater later compares
		// frame positions against it.
		owner.viewportHeight = owner.headerView.getHeight();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) owner.headerView.getLayoutParams();
		if (lp != null && owner.headerView.getHeight() > 0) {
			lp.topMargin = -owner.headerView.getHeight();
			owner.headerView.setLayoutParams(lp);
		}
		if (owner.watcherView != null) {
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) owner.watcherView.getLayoutParams();
			p.topMargin = owner.viewportHeight;
			owner.watcherView.setLayoutParams(p);
			owner.watcherView.requestLayout();
		}
	}
}
