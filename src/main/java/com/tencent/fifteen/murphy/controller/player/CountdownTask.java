/*
 * Per-tick body of the controller's one-second countdown; it posts to the controller's handler
 * because it runs on the Timer thread.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	final MilkBottleController controller;
	
	CountdownTask(MilkBottleController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		// Starting from 10, this sends 10 down to 1, and the eleventh tick then stops the timer
		// and hides the overlay.
		if (controller.countdownSeconds > 0) {
			Message msg = controller.handler.obtainMessage();
			msg.what = 100;
			msg.arg1 = controller.countdownSeconds;
			controller.handler.sendMessage(msg);
			controller.countdownSeconds--;
		} else {
			controller.stopCountdown();
			controller.handler.sendEmptyMessage(101);
		}  
	}
}
