/*
 * Runnable that asks MainActivity to start playback by sending message 2001, with an empty
 * location, to its handler. The work then runs on that handler's thread, whatever thread runs
 * this.
 */
package com.is360.live;

import android.os.Bundle;
import android.os.Message;

final class PlayMessageSender implements Runnable {
	final MainActivity activity;

	PlayMessageSender(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// Message.obtain reuses a pooled message, and any exception is printed rather than
			// rethrown.
			Message message = Message.obtain();
			Bundle data = new Bundle();
			data.putString("location", "");
			message.what = 2001;
			message.setData(data);
			this.activity.handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
