/*
 * Handles a cancelled login on the activity's handler: it tells every registered state listener
 * through onLogout, then shows the bind view again and hides the progress bar.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

import java.util.List;

class LoginCancelRunnable implements Runnable {
    final LoginActivityListener parent;

    LoginCancelRunnable(LoginActivityListener loginActivityListener) {
        this.parent = loginActivityListener;
    }

    @Override
    public void run() {
        for (LoginActivity.LoginStateListener loginStateListener : (List<LoginActivity.LoginStateListener>) LoginActivity.listeners) {
            // Null entries in the shared static listener list are skipped.
            if (loginStateListener != null) {
                loginStateListener.onLogout();
            }
        }
        this.parent.activity.bindCenterView.setVisibility(View.VISIBLE);
        this.parent.activity.progressBar.setVisibility(View.GONE);
    }
}
