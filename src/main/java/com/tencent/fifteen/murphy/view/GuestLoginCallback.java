/*
 * Waits for GuidManager's result and posts a GuestLoginRunnable with it onto the login view's UI
 * thread.
 */
package com.tencent.fifteen.murphy.view;

import com.tencent.fifteen.murphy.guid.GuidManager;

class GuestLoginCallback implements GuidManager.GuidListener {
	final LoginView view;

	GuestLoginCallback(LoginView view) {
		this.view = view;
	}

	@Override
	public void onGuidResult(boolean success) {
		view.post(new GuestLoginRunnable(this, success));
	}
}
