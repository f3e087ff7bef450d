/*
 * When run, hides the DLNA mask view, sets the view's cast state to 3 and records a first
 * successful cast if none is recorded yet.
 */
package com.tencent.fifteen.murphy.view.player;

import android.view.View;

import com.tencent.fifteen.util.Logger;
import com.tencent.fifteen.publicLib.dlna.DlnaState;

//dlna 云播 加载 动画 效果
class DlnaRunnable implements Runnable {
	final PlayerDlnaView dlnaView;

	DlnaRunnable(PlayerDlnaView view) {
		this.dlnaView = view;
	}

	@Override
	public void run() {
		Logger.log("9090", "twinkleRunnable");
		this.dlnaView.maskView.setVisibility(View.GONE);
		this.dlnaView.castState = 3;

		if (!DlnaState.isFirstCastSuccess()) {// 第一次云播成功
			DlnaState.markFirstCastSuccess();
		}
	}

}
