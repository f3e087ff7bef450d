/*
 * Cancel button for the QQ login dialog in settings. It takes no action and leaves the dialog's
 * own button dismissal to close it.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.DialogInterface;

class SettingQqLoginCancelListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingQqLoginCancelListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
