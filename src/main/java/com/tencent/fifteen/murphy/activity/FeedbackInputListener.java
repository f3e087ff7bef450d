/*
 * Click listener that closes the feedback screen through the activity's closeActivity.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

/**
 * 关闭反馈页的点击监听器
 *
 */
class FeedbackInputListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackInputListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.inputEdit.getText().toString().length();
        this.activity.closeActivity();
    }
}
