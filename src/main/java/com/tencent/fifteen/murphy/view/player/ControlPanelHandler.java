/*
 * Hides the player control panel when a message with what 1 arrives on the given looper; every
 * other message is ignored.
 */
package com.tencent.fifteen.murphy.view.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 播放器控制栏自动隐藏的处理器.
 * 
 */
class ControlPanelHandler extends Handler {
	final PlayerControlPannelView panelView;

	ControlPanelHandler(PlayerControlPannelView view, Looper looper) {
		super(looper);
		this.panelView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 隐藏控制栏
			this.panelView.dispatchHide(false);
			break;
		default:
			break;
		}

	}

}
