/*
 * Handles the finished result of the QQ unbind loader. A null result or a nonzero code is reported
 * as a QQ login failure to the manager's loginListener. On success, the manager's account becomes
 * an empty QqAccount, the saved account and WeChat profile fields in AccountPrefs are cleared, and
 * a QQ logout is reported.
 */
package com.tencent.fifteen.publicLib.Login;

import android.support.v4.content.Loader;

import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.Login.account.QqAccount;
import com.tencent.fifteen.publicLib.utils.LogUtil2;

class UnbindAccountCallback implements Loader.OnLoadCompleteListener {
    final QQLoginManager manager;

    UnbindAccountCallback(QQLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoadComplete(Loader loader, Object object) {
        this.handleUnbindResult(loader, (LoginResult) object);
    }

    public void handleUnbindResult(Loader loader, LoginResult loginResult) {
        if (loginResult == null || loginResult.getResultCode() != 0) {
            if (this.manager.loginListener != null) {
                this.manager.loginListener.onLoginFailed(LoginType.LOGIN_TYPE_QQ);
            }
            LogUtil2.info(QQLoginManager.TAG, "解绑失败");
            return;
        }
        // Both the in-memory and the saved account are reset before onLogout runs, so the listener
        // sees no user.
        this.manager.account = new QqAccount();
        AccountPrefs.saveAccount(null);
        AccountPrefs.setWeixinUserHeadUrl("");
        AccountPrefs.setWeixinUserNickname("");
        if (this.manager.loginListener != null) {
            this.manager.loginListener.onLogout(LoginType.LOGIN_TYPE_QQ);
        }
        LogUtil2.info(QQLoginManager.TAG, "解绑定功");
    }
}
