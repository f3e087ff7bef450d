/*
 * Waits for GuidManager's result and posts a QqLoginRunnable with it onto the login view's UI
 * thread.
 */
package com.tencent.fifteen.murphy.view;

import com.tencent.fifteen.murphy.guid.GuidManager;

class QqLoginCallback implements GuidManager.GuidListener {
	final LoginView view;

	QqLoginCallback(LoginView view) {
		this.view = view;
	}

	@Override
	public void onGuidResult(boolean success) {
		view.post(new QqLoginRunnable(this, success));
	}
}
