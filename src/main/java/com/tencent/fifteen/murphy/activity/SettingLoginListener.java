/*
 * Refreshes the settings screen's binding description after a successful login; the failure,
 * cancel and logout callbacks get no handling, and the boolean passed to onLoginSuccess is not
 * used.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.publicLib.Login.LoginListener;
import com.tencent.fifteen.publicLib.Login.LoginType;

class SettingLoginListener implements LoginListener {
    final SettingActivity activity;

    SettingLoginListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onLoginSuccess(LoginType loginType, boolean isTokenExpired) {
        this.activity.updateBindDesc();
    }

    @Override
    public void onLoginFailed(LoginType loginType) {
    }

    @Override
    public void onLoginCancelled(LoginType loginType) {
    }

    @Override
    public void onLogout(LoginType loginType) {
    }
}
