/*
 * Handles the retry dialog's positive button: resets retryCount to 0, so the next reconnect
 * retries directly instead of asking again, then reconnects the movie and restarts polling; a
 * failed reconnect is logged and calls onBackPressed.
 */
package com.is360.live;

import android.content.DialogInterface;
import android.util.Log;

final class RetryClickListener implements DialogInterface.OnClickListener {
	final CustomRaptorAcitvity activity;

	RetryClickListener(CustomRaptorAcitvity activity) {
		this.activity = activity;
	}
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
		activity.retryCount = 0;
		
		activity.runOnUiThread(new EmptyRunnable(this));

		try {
		    
		    activity.reconnectMovie();
		} catch (Exception e) {

		    Log.e("is360", "重连错误2");
		    activity.onBackPressed();
		}

		// Polling restarts even when reconnectMovie() failed.
		activity.startPolling();
    }
}
