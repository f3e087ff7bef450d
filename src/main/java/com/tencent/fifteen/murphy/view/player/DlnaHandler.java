/*
 * Routes messages on the given looper to PlayerDlnaView: what 10406 runs its first-cast handling,
 * and any other what is passed on as a cast state.
 */
package com.tencent.fifteen.murphy.view.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DlnaHandler extends Handler {
	final PlayerDlnaView dlnaView;

	DlnaHandler(PlayerDlnaView view, Looper looper) {
		super(looper);
		this.dlnaView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 10406) {
			this.dlnaView.handleDlnaFirstCast();
		} else {
			this.dlnaView.applyCastState(msg.what);
		}
	}
}
