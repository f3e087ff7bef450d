/*
 * On a message with what 1, hides the volume and time drag overlays of a PlayerGestureView; other
 * messages do nothing.
 */
package com.tencent.fifteen.murphy.view.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * 手势状态消息处理器.
 * 
 */
class GestureHandler extends Handler {
	final PlayerGestureView gestureView;

	GestureHandler(PlayerGestureView view, Looper looper) {
		super(looper);
		this.gestureView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Each overlay is touched only if it is not already GONE, so a repeated message is
			// harmless.
			if (this.gestureView.dragVolumeLayout.getVisibility() != View.GONE) {
				this.gestureView.dragVolumeLayout.setVisibility(View.GONE);
			}

			if (this.gestureView.dragTimeLayout.getVisibility() != View.GONE) {
				this.gestureView.dragTimeLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

	}

}
