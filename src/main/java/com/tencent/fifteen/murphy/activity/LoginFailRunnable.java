/*
 * Handles a failed login: each non-null listener in LoginActivity.listeners receives onLoginError
 * with the failed login type.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

import com.tencent.fifteen.publicLib.Login.LoginType;

import java.util.List;

class LoginFailRunnable implements Runnable {
    private final LoginType type;
    final LoginActivityListener parent;

    LoginFailRunnable(LoginActivityListener loginActivityListener, LoginType loginType) {
        this.parent = loginActivityListener;
        this.type = loginType;
    }

    @Override
    public void run() {
        for (LoginActivity.LoginStateListener loginStateListener : (List<LoginActivity.LoginStateListener>) LoginActivity.listeners) {
            if (loginStateListener != null) {
                loginStateListener.onLoginError(this.type);
            }
        }
        // The UI reset runs only after all listeners are notified and leaves the activity open for
        // another attempt, whereas the success path closes it.
        this.parent.activity.bindCenterView.setVisibility(View.VISIBLE);
        this.parent.activity.progressBar.setVisibility(View.GONE);
    }
}
