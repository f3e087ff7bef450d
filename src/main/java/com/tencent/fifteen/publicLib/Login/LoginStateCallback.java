/*
 * The single LoginListener that LoginManager hands to the QQ and WeChat managers. Each event first
 * goes to LoginManager's current listener, if any. Then the shared side effects run: keyword
 * clearing, LoginStateOperator broadcasts and heartbeat changes, passport clearing on logout, and
 * toasts on failure or cancel. After a fresh login with one platform, it logs out the other if a
 * binding exists. That step reads LoginManager's listener and currentActivity, so both must
 * describe the current operation.
 */
package com.tencent.fifteen.publicLib.Login;

import com.tencent.fifteen.publicLib.passport.PassportManager;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.LogUtil2;
import com.tencent.fifteen.publicLib.utils.TextViewUtils;
import com.tencent.fifteen.system.FifteenApplication;

class LoginStateCallback implements LoginListener {

    final LoginManager loginManager;

    LoginStateCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onLoginSuccess(LoginType loginType, boolean isReLogin) {
        LogUtil2.debug(LoginManager.TAG, "onLoginSuccess:" + isReLogin + "," + loginManager.listener);
        if (loginManager.listener != null) {
            loginManager.listener.onLoginSuccess(loginType, isReLogin);
        }
        TextViewUtils.clearKeywords();
        // Only a fresh login (isReLogin false) sends the platform broadcast and may log out the
        // other platform. A re-login just drops the caller's listener, so later events do not
        // reach it.
        if (!isReLogin) {
            if (LoginType.LOGIN_TYPE_WEIXIN == loginType) {
                loginManager.loginStateOperator.onWxLoginSuccess(FifteenApplication.getInstance());
                if (LoginManager.hasBoundAccount() && loginManager.qqLoginManager.isLoggedIn()) {
                    // The QQ logout is handed LoginManager's listener directly rather than this
                    // callback. The same holds for the WeChat logout below.
                    loginManager.qqLoginManager.logout(loginManager.currentActivity, loginManager.listener);
                }
            } else if (LoginType.LOGIN_TYPE_QQ == loginType) {
                loginManager.loginStateOperator.onQqLoginSuccess(FifteenApplication.getInstance());
                if (loginManager.wxLoginManager.hasValidCredentials() && LoginManager.hasBoundAccount()) {
                    loginManager.wxLoginManager.logout(loginManager.currentActivity, loginManager.listener);
                }
            }
        } else {
            loginManager.listener = null;
        }
        loginManager.loginStateOperator.onRefreshPayInfo();
    }

    @Override
    public void onLoginFailed(LoginType loginType) {
        LogUtil2.debug(LoginManager.TAG, "onLoginFailed:" + loginType + "," + loginManager.listener);
        if (loginManager.listener != null) {
            loginManager.listener.onLoginFailed(loginType);
            // The listener is cleared after a failure, so a later event is not sent to this
            // caller.
            loginManager.listener = null;
        }
        // Guest failures show no toast.
        if(loginType != LoginType.LOGIN_GUEST)
        DeviceInfoUtils.showToastNow(FifteenApplication.getInstance(), "登录失败请重试");
    }

    @Override
    public void onLoginCancelled(LoginType loginType) {
        LogUtil2.debug(LoginManager.TAG, "onLoginCanceled:" + loginType + "," + loginManager.listener);
        if (loginManager.listener != null) {
            loginManager.listener.onLoginCancelled(loginType);
            loginManager.listener = null;
        }
        DeviceInfoUtils.showToast(FifteenApplication.getInstance(), "取消登录");
    }

    @Override
    public void onLogout(LoginType loginType) {
        LogUtil2.debug(LoginManager.TAG, "onLogoutSuccess:" + loginType + "," + loginManager.listener);
        // Unlike failure and cancel, a logout leaves the listener in place.
        if (loginManager.listener != null) {
            loginManager.listener.onLogout(loginType);
        }
        TextViewUtils.clearKeywords();
        PassportManager.getInstance().clear();
        if (LoginType.LOGIN_TYPE_WEIXIN == loginType) {
            loginManager.loginStateOperator.onWxLogoutSuccess(FifteenApplication.getInstance());
        } else if (LoginType.LOGIN_TYPE_QQ == loginType) {
            loginManager.loginStateOperator.onQqLogoutSuccess(FifteenApplication.getInstance());
        }
    }


}
