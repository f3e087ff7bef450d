/*
 * Dialog button listener for the settings screen. Pressing the button runs the activity's
 * handleBackPress, whatever button index is passed.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    DialogConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.handleBackPress();
    }
}
