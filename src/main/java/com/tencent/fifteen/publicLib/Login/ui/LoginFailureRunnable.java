/*
 * Posted by LoginResultListener.onLoginFailed. It re-enables the login button and hands the string
 * it was built with to QQLoginManager.onLoginFailed.
 */
package com.tencent.fifteen.publicLib.Login.ui;

import com.tencent.fifteen.publicLib.Login.QQLoginManager;

class LoginFailureRunnable implements Runnable {
    final QQLoginActivity.LoginResultListener callback;
    private final String accountName;

    LoginFailureRunnable(QQLoginActivity.LoginResultListener parent, String account) {
        this.callback = parent;
        this.accountName = account;
    }

    @Override
    public void run() {
        callback.activity.resetLoginButton();
        QQLoginManager.getInstance().onLoginFailed(accountName);
    }
}
