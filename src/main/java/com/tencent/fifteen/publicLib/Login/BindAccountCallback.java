/*
 * Handles the finished result of the QQ account-bind loader. A null result or a nonzero result
 * code is reported as a bind failure to QQLoginManager's loginStateListener, and also to its
 * onLoginFailed while a login is in progress. On success, the binding, the QQ vuid, the user's
 * nickname and head URL and any passport info are written to AccountPrefs. Only after that are the
 * listener and the manager told the login succeeded.
 */
package com.tencent.fifteen.publicLib.Login;

import android.support.v4.content.Loader;
import android.util.Log;

import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.Login.account.QqAccount;
import com.tencent.fifteen.publicLib.utils.LogUtil2;

class BindAccountCallback implements Loader.OnLoadCompleteListener {
    final QQLoginManager manager;

    BindAccountCallback(QQLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoadComplete(Loader loader, Object object) {
        this.handleBindResult(loader, (LoginResult) object);
    }

    public void handleBindResult(Loader loader, LoginResult loginResult) {
        Log.d(QQLoginManager.TAG, "mBindAccountCallBack callback....");
        if (loginResult == null || loginResult.getResultCode() != 0) {
            LogUtil2.info(QQLoginManager.TAG, "账号绑定失败");
            if (this.manager.loginStateListener != null) {
                this.manager.loginStateListener.onLoginFailed(this.manager.getUin(), -1, "绑定失败");
            }
            if (this.manager.isLoggingIn) {
                this.manager.onLoginFailed("绑定失败");
            }
            return;
        }
        // Saves the manager's current uin as the bound account. LoginManager.hasBoundAccount tests
        // this value, and QQ logouts reset it to empty.
        AccountPrefs.setWxBindQq(this.manager.getUin());
        AccountPrefs.setQqVuid(loginResult.getUin());
        if (loginResult.getUserInfo() != null) {
            AccountPrefs.setWeixinUserNickname(loginResult.getUserInfo().getNickname());
            AccountPrefs.setWeixinUserHeadUrl(loginResult.getUserInfo().getHeadUrl());
            // The stored account is read, given the same nickname and head URL, and saved back, so
            // it matches the WeChat profile fields written just above.
            QqAccount qqAccount = AccountPrefs.getAccount();
            qqAccount.setHeadUrl(loginResult.getUserInfo().getHeadUrl());
            qqAccount.setNickname(loginResult.getUserInfo().getNickname());
            AccountPrefs.saveAccount(qqAccount);
        }
        if (loginResult.getPassportInfo() != null) {
            AccountPrefs.savePassportInfo(loginResult.getPassportInfo());
        }
        if (this.manager.loginStateListener != null) {
            LogUtil2.debug(QQLoginManager.TAG, "OnLoadCompleteListener onLoadComplete for listener");
            this.manager.loginStateListener.onLoginSuccess(this.manager.account);
        }
        if (this.manager.isLoggingIn) {
            this.manager.onLoginSuccess(true);
        }
        LogUtil2.info(QQLoginManager.TAG, "账号绑定成功");
    }
}
