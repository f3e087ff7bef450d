/*
 * Runs on the login view's thread after the guid check for WeChat. On success it starts the WeChat
 * login and disables the WeChat button. On failure it restores the panel, hides loading and shows
 * a network error toast.
 */
package com.tencent.fifteen.murphy.view;

import android.app.Activity;
import android.view.View;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.share.ShareSender;
import com.tencent.fifteen.publicLib.utils.ToastUtil;

class WeixinLoginRunnable implements Runnable {
	final WeixinLoginCallback callback;
	private final boolean success;

	WeixinLoginRunnable(WeixinLoginCallback callback, boolean success) {
		this.callback = callback;
		this.success = success;
	}

	@Override
	public void run() {
		if (success) {
			// The panel is swapped for loading only when WeChat is supported. Otherwise the
			// buttons stay visible while the login call still runs.
			if (ShareSender.getInstance().isWeChatSupported()) {
				callback.view.hideLoginPanel();
				callback.view.loadingView.setVisibility(View.VISIBLE);
			}
			// The cast requires the view to have been built with an Activity context.
			LoginManager.getInstance().login((Activity) callback.view.context, LoginType.LOGIN_TYPE_WEIXIN, callback.view.loginListener);
			callback.view.weixinButton.setEnabled(false);
		} else {
			callback.view.showLoginPanel();
			callback.view.loadingView.setVisibility(View.GONE);
			ToastUtil.showResToastQuietly(callback.view.context, R.string.network_error_tips);
		}
	}
}
