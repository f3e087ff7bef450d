/*
 * Waits for GuidManager's result and posts a WeixinLoginRunnable with it onto the login view's UI
 * thread.
 */
package com.tencent.fifteen.murphy.view;

import com.tencent.fifteen.murphy.guid.GuidManager;

class WeixinLoginCallback implements GuidManager.GuidListener {
	final LoginView view;

	WeixinLoginCallback(LoginView view) {
		this.view = view;
	}

	@Override
	public void onGuidResult(boolean success) {
		view.post(new WeixinLoginRunnable(this, success));
	}
}
