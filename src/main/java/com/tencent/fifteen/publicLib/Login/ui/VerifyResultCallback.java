/*
 * Continues a login attempt once GuidManager reports. On success it calls doLogin or
 * checkVerifyCode depending on the activity's verifyCodeShown, using the values validateInputs
 * stored. It then saves the account and password to AccountPrefs and clears push state. On failure
 * it sends message 100 to the activity's loginHandler.
 */
package com.tencent.fifteen.publicLib.Login.ui;

import com.tencent.fifteen.murphy.guid.GuidManager;
import com.tencent.fifteen.publicLib.Login.QQLoginManager;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.push.oma.OmaPushManager;

class VerifyResultCallback implements GuidManager.GuidListener {
    final QQLoginActivity loginActivity;
    VerifyResultCallback(QQLoginActivity activity) {
        this.loginActivity = activity;
    }

    @Override
    public void onGuidResult(boolean success) {
        if (success) {
            if (!this.loginActivity.verifyCodeShown) {
                // With no captcha showing, this is a plain password login. Otherwise only the
                // captcha is checked for the same account.
                QQLoginManager.getInstance().doLogin(this.loginActivity.account, this.loginActivity.password);
            } else {
                QQLoginManager.getInstance().checkVerifyCode(this.loginActivity.account, this.loginActivity.verifyCode);
            }
            // Saved as soon as the login call is issued, whatever its outcome.
            // LoginCompleteRunnable later blanks the password on success.
            AccountPrefs.setUserInputAccount(this.loginActivity.account);
            AccountPrefs.setUserInputPwd(this.loginActivity.password);
            OmaPushManager.clearPushState();
        } else {
            // Message 100 makes LoginHandler show its failure toast.
            this.loginActivity.loginHandler.sendEmptyMessage(100);
        }
    }
}
