/*
 * Handler that turns message codes into view calls on its thread: 100 shows the countdown number
 * in arg1, 101 hides the overlay, and 102 retries loading the cover.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.os.Handler;
import android.os.Message;

class MilkBottleHandler extends Handler {
	final MilkBottleController controller; 
	MilkBottleHandler(MilkBottleController controller) {
		this.controller = controller; 
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			controller.showTimer(String.valueOf(msg.arg1));
			break;
		case 101:
			controller.hide();
			break;
		case 102:
			controller.loadCover();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
