/*
 * Timer-driven step that dismisses the activity's tipDialog and stores isFirst = true in the
 * saveconfig2 preferences.
 */
package com.is360.live;

import android.content.SharedPreferences;

import java.util.TimerTask;

final class FirstRunTimerTask extends TimerTask {
	final CustomRaptorAcitvity activity;

	FirstRunTimerTask(CustomRaptorAcitvity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.tipDialog.dismiss();
		// Mode 0 is Context.MODE_PRIVATE, and commit() writes synchronously before run returns.
		SharedPreferences.Editor editor = this.activity.getSharedPreferences("saveconfig2", 0).edit();
		editor.putBoolean("isFirst", true);
		editor.commit();
	}
}
