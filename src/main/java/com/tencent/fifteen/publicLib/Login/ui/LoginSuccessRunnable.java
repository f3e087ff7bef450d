/*
 * Posted to the application's main handler after a successful login. It shows a toast built from
 * the login_success string, the account's getQq value, a space and getExtra, using the activity
 * context captured in the listener.
 */
package com.tencent.fifteen.publicLib.Login.ui;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.Login.account.QqAccount;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;

class LoginSuccessRunnable implements Runnable {
    final QQLoginActivity.LoginResultListener callback;
    private final QqAccount account;

    LoginSuccessRunnable(QQLoginActivity.LoginResultListener listener, QqAccount account) {
        this.callback = listener;
        this.account = account;
    }

    @Override
    public void run() {
        // For example, with getQq "12345" and getExtra "abc", the toast reads the login_success
        // text followed by "12345 abc".
        DeviceInfoUtils.showToast(callback.activity.activityContext, new StringBuilder(String.valueOf(callback.activity.activityContext.getString(R.string.login_success))).append(account.getQq()).append(" ").append(account.getExtra()).toString());
    }
}
