/*
 * Dialog button listener that does nothing itself; an AlertDialog still dismisses after a button's
 * listener returns.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.DialogInterface;

/**
 * 空操作监听器
 *
 */
class SettingDialogNoOpListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingDialogNoOpListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
