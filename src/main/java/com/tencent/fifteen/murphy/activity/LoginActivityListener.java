/*
 * Relays login callbacks to the login activity by posting a matching runnable on its handler, so
 * success, failure and cancel are all handled on the handler's thread.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.publicLib.Login.LoginListener;
import com.tencent.fifteen.publicLib.Login.LoginType;

class LoginActivityListener implements LoginListener {
    final LoginActivity activity;

    LoginActivityListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onLoginSuccess(LoginType loginType, boolean isFirstLogin) {
        // isFirstLogin is dropped here; only the login type reaches the success runnable.
        this.activity.handler.post(new LoginSuccessRunnable(this, loginType));
    }

    @Override
    public void onLoginFailed(LoginType loginType) {
        this.activity.handler.post(new LoginFailRunnable(this, loginType));
    }

    @Override
    public void onLoginCancelled(LoginType loginType) {
        this.activity.handler.post(new LoginCancelRunnable(this));
    }

    /**
     * Logout events get no handling in this listener.
     */
    @Override
    public void onLogout(LoginType loginType) {
    }
}
