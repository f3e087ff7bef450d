package com.tencent.fifteen.murphy.controller.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the arbiter when the screen goes off and when the user unlocks it again.
 */
class ScreenStateReceiver extends BroadcastReceiver {
	final PlayerArbiter arbiter;

	ScreenStateReceiver(PlayerArbiter arbiter) {
		this.arbiter = arbiter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			arbiter.onScreenOff();
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			arbiter.onUserPresent();
		}
	}
}
