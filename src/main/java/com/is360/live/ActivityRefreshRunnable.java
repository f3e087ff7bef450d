/*
 * Runnable that, when run, calls showLoading() on the CustomRaptorAcitvity it was built with.
 */
package com.is360.live;

final class ActivityRefreshRunnable implements Runnable {
	final CustomRaptorAcitvity activity;

	ActivityRefreshRunnable(CustomRaptorAcitvity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.showLoading();
	}
}
