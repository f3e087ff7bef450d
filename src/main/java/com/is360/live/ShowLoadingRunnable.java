/*
 * Posted by reconnect; opens a new loading dialog only when the existing loadingDialog is not
 * showing.
 */
package com.is360.live;

final class ShowLoadingRunnable implements Runnable {
	final CustomRaptorAcitvity activity;

	ShowLoadingRunnable(CustomRaptorAcitvity activity) {
		this.activity = activity;
	}

    @Override
    public final void run() {

		if (!activity.loadingDialog.isShowing()) {
		    activity.showLoading();
		    }
		}
    }
