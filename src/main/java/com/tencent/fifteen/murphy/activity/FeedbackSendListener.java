/*
 * Checks the feedback text, then either goes on or asks the user to log in first.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.Intent;
import android.view.View;

import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.view.TipsManager;

/**
 * 发送反馈监听器
 *
 */
class FeedbackSendListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackSendListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The text is stored on the activity before the checks, so content holds it even when a
        // warning is shown.
        this.activity.content = this.activity.inputEdit.getText().toString();
        if (this.activity.content.length() <= 0) {
            TipsManager.getInstance().showWarning("请输入内容");
        } else if (this.activity.content.length() > 200) {
            TipsManager.getInstance().showWarning("字数超出限制");
        } else if (LoginManager.getInstance().isLoggedIn()) {
            this.activity.handleBackPress();
        } else {
            Intent intent = new Intent();
            // The activity is registered as a login listener before LoginActivity starts, so it
            // can receive the login result.
            LoginActivity.addListener(this.activity);
            intent.setClass(this.activity, LoginActivity.class);
            this.activity.startActivity(intent);
        }
    }
}
