/*
 * TimerTask that calls the activity's reconnect() each time its Timer fires it, on the Timer's
 * thread.
 */
package com.is360.live;

import java.util.TimerTask;

final class CustomRaptorTimerTask extends TimerTask {
	final CustomRaptorAcitvity activity;

	CustomRaptorTimerTask(CustomRaptorAcitvity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.reconnect();
	}
}
