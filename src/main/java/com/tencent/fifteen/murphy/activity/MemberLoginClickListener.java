/*
 * Starts the login activity from the member screen with an explicit intent; the member activity is
 * not finished, so it stays below the login screen.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.Intent;
import android.view.View;

class MemberLoginClickListener implements View.OnClickListener {
    final MemberActivity activity;

    MemberLoginClickListener(MemberActivity memberActivity) {
        this.activity = memberActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.activity, LoginActivity.class);
        this.activity.startActivity(intent);
    }
}
