package com.tencent.fifteen.murphy.activity;

import android.content.DialogInterface;

import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;

/**
 * Logout confirmation.
 */
class SettingLogoutDialogListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingLogoutDialogListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The WeChat state is read before logout, whose result is not relied on.
        boolean needQQ = LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_WEIXIN);
        LoginManager.getInstance().logout(this.activity);
        // After logging out of WeChat, fall back to a QQ login
        if (needQQ) {
            LoginManager.getInstance().login(this.activity, LoginType.LOGIN_TYPE_QQ, this.activity.loginListener);
        }
        // Runs right after the login call. If that login finishes later, the activity's
        // loginListener is what gets called.
        this.activity.updateBindDesc();
    }
}
