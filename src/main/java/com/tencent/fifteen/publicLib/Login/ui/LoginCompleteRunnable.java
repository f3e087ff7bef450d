/*
 * Final step of a successful login, posted to the activity's loginHandler. It restores the login
 * button, hides the captcha row, blanks the stored password, reports success to QQLoginManager and
 * closes the screen with result -1 (RESULT_OK) and a non-null Intent, so QQEntryActivity does not
 * treat the result as a cancel.
 */
package com.tencent.fifteen.publicLib.Login.ui;

import android.content.Intent;

import com.tencent.fifteen.publicLib.Login.QQLoginManager;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;

class LoginCompleteRunnable implements Runnable {
    final QQLoginActivity.LoginResultListener callback;

    LoginCompleteRunnable(QQLoginActivity.LoginResultListener loginResultListener) {
        this.callback = loginResultListener;
    }

    @Override
    public void run() {
        callback.activity.resetLoginButton();
        callback.activity.hideVerifyCodeInput();
        // Blanking the stored password means a reopened login screen does not refill it.
        AccountPrefs.setUserInputPwd("");
        QQLoginManager.getInstance().onLoginSuccess(false);
        callback.activity.setResult(-1, new Intent());
        callback.activity.finish();
    }
}
