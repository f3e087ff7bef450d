/*
 * Dialog button listener that does nothing on click; the dialog's own default handling after a
 * button press still applies.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.DialogInterface;

class SettingDialogCancelListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingDialogCancelListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
