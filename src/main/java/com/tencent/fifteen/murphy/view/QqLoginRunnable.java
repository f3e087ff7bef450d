/*
 * Runs on the login view's thread after the guid check for QQ. On success it hides the panel,
 * shows loading, starts the QQ login, disables the QQ button and refreshes push. On failure it
 * only shows a network error toast.
 */
package com.tencent.fifteen.murphy.view;

import android.app.Activity;
import android.view.View;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.utils.ToastUtil;
import com.tencent.fifteen.push.oma.OmaPushManager;

class QqLoginRunnable implements Runnable {
	final QqLoginCallback callback;
	private final boolean success;

	QqLoginRunnable(QqLoginCallback callback, boolean success) {
		this.callback = callback;
		this.success = success;
	}

	@Override
	public void run() {
		if (success) {
			callback.view.hideLoginPanel();
			callback.view.loadingView.setVisibility(View.VISIBLE);
			// The cast requires the view to have been built with an Activity context.
			LoginManager.getInstance().login((Activity) callback.view.context, LoginType.LOGIN_TYPE_QQ, callback.view.loginListener);
			callback.view.qqButton.setEnabled(false);
			OmaPushManager.refresh();
		} else {
			// The panel and buttons stay as they were, so the user can tap again.
			ToastUtil.showResToastQuietly(callback.view.context, R.string.network_error_tips);
		}
	}
}
