/*
 * Handler for the login screen. Message 100, sent by VerifyResultCallback when no guid is
 * obtained, shows a fixed login-failure toast. Any other what value goes only to the base
 * handleMessage.
 */
package com.tencent.fifteen.publicLib.Login.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class LoginHandler extends Handler {
    final QQLoginActivity activity;

    LoginHandler(QQLoginActivity parent) {
        this.activity = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                Toast.makeText(activity.activityContext, "登录失败,请重试！", Toast.LENGTH_SHORT).show();
                break;
        }
        super.handleMessage(msg);
    }
}
