/*
 * Posted by reconnect; shows the retry dialog with retryCount minus one as the attempt number.
 */
package com.is360.live;

final class RetryRunnable implements Runnable {
	final CustomRaptorAcitvity activity;

	RetryRunnable(CustomRaptorAcitvity activity) {
		this.activity = activity;
	}
    
    @Override
    public final void run() {
		activity.showRetryDialog(activity.retryCount - 1);
		}
    }
