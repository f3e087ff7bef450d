/*
 * Handles a successful login by passing the login type to every non-null listener in
 * LoginActivity.listeners, then closing the activity.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.publicLib.Login.LoginType;

import java.util.List;

class LoginSuccessRunnable implements Runnable {
    private final LoginType type;
    final LoginActivityListener parent;

    LoginSuccessRunnable(LoginActivityListener loginActivityListener, LoginType loginType) {
        this.parent = loginActivityListener;
        this.type = loginType;
    }

    @Override
    public void run() {
        for (LoginActivity.LoginStateListener loginStateListener : (List<LoginActivity.LoginStateListener>) LoginActivity.listeners) {
            if (loginStateListener != null) {
                loginStateListener.onLoginSuccess(this.type);
            }
        }
        // Closing comes last, so listeners are notified while the activity is still open.
        this.parent.activity.closeActivity();
    }
}
