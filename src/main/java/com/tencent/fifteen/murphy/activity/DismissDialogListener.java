/*
 * Dialog button that dismisses the settings dialog managed under id 1025.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    DismissDialogListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Activity.dismissDialog throws IllegalArgumentException when no dialog was shown for
            // the id; the catch only prints the trace.
            this.activity.dismissDialog(1025);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
