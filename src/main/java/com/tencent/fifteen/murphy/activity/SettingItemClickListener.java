/*
 * Click listener for the settings screen that closes it through the activity's closeActivity.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class SettingItemClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingItemClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.closeActivity();
    }
}
