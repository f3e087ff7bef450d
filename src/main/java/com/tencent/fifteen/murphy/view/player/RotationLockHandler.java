package com.tencent.fifteen.murphy.view.player;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Hides the rotation-lock button when its delayed message 1 arrives.
 */
class RotationLockHandler extends Handler {
	final PlayerRotationLockView lockView;

	RotationLockHandler(PlayerRotationLockView view) {
		this.lockView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.lockView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
