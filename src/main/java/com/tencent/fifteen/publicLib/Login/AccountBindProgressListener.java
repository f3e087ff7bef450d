/*
 * Reports failures of the account-bind loader that QQLoginManager runs. onLoadEnd casts the loaded
 * object to LoginResult and passes it to onBindAccountEnd. Only the failure path acts: it reads
 * the manager's loginStateListener and isLoggingIn fields. A successful end, a begin event and an
 * invalid-account event are only logged.
 */
package com.tencent.fifteen.publicLib.Login;

import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.LogUtil2;

class AccountBindProgressListener implements BaseDataLoader.LoaderListener {
    final QQLoginManager manager;

    AccountBindProgressListener(QQLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoadEnd(BaseDataLoader baseDataLoader, Object object, int resultCode, int errorCode, String message, boolean flag) {
        this.onBindAccountEnd(baseDataLoader, (LoginResult) object, resultCode, errorCode, message, flag);
    }

    @Override
    public void onLoadBegin(BaseDataLoader baseDataLoader) {
        LogUtil2.debug(QQLoginManager.TAG, "onLoadBegin");
    }

    public void onBindAccountEnd(BaseDataLoader baseDataLoader, LoginResult loginResult, int resultCode, int errorCode, String message, boolean flag) {
        LogUtil2.debug(QQLoginManager.TAG, "mLoaderProgressListener:" + resultCode + "," + errorCode);
        // A nonzero value in either code counts as failure. The listener then gets the manager's
        // uin with -1 as its code, and the manager's onLoginFailed runs only while a login is in
        // progress.
        if (errorCode != 0 || resultCode != 0) {
            LogUtil2.info(QQLoginManager.TAG, "账号绑定失败");
            if (this.manager.loginStateListener != null) {
                this.manager.loginStateListener.onLoginFailed(this.manager.getUin(), -1, "绑定失败");
            }
            if (this.manager.isLoggingIn) {
                this.manager.onLoginFailed("绑定失败");
            }
        }
    }

    @Override
    public void onInvalidAccount() {
        LogUtil2.debug(QQLoginManager.TAG, "onInvalidAccount");
    }
}
