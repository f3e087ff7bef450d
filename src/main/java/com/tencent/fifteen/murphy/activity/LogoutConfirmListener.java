package com.tencent.fifteen.murphy.activity;

import android.content.DialogInterface;

import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    LogoutConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The QQ state is read before logout runs, so after logout a QQ session is replaced by a
        // Weixin login.
        boolean logouted = false;
        if (LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_QQ)) {
            logouted = true;
        } else {
            logouted = false;
        }
        LoginManager.getInstance().logout(this.activity);
        if (logouted) {
            LoginManager.getInstance().login(this.activity, LoginType.LOGIN_TYPE_WEIXIN, this.activity.loginListener);
        }
        // Runs on every path, so the bind text refreshes whether or not a new login started.
        this.activity.updateBindDesc();
    }
}
