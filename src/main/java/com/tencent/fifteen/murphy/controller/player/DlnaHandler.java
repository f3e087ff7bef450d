package com.tencent.fifteen.murphy.controller.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ona.player.event.Event;

/**
 * Turns the cast-state messages DlnaController queues into player events, on the handler's looper.
 */
class DlnaHandler extends Handler {
	final DlnaController controller;

	DlnaHandler(DlnaController controller, Looper looper) {
		super(looper);
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		controller.forwardEvent(Event.create(msg.what));
	}
}
