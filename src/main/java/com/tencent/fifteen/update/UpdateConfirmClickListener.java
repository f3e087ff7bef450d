/*
 * Dismisses the update prompt and starts the update service. Before that, if the dialog offered
 * the no-remind option and the box is ticked, it stores a long under the version name.
 */
package com.tencent.fifteen.update;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.tencent.fifteen.download.KeyValueStore;

class UpdateConfirmClickListener implements View.OnClickListener {
    private final CheckBox checkBox;
    private final boolean noRemind;
    private final AlertDialog dialog;
    private final UpdateInfo updateInfo;
    private final Context context;
    private final long delayMillis;

    UpdateConfirmClickListener(AlertDialog dialog, boolean noRemind, CheckBox checkBox, Context context, UpdateInfo updateInfo, long delayMillis) {
        this.dialog = dialog;
        this.noRemind = noRemind;
        this.checkBox = checkBox;
        this.context = context;
        this.updateInfo = updateInfo;
        this.delayMillis = delayMillis;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // When noRemind is false the checkbox is never read, so a hidden or absent box has no
        // effect.
        if (noRemind && checkBox.isChecked()) {
            // Suppress the reminder for this version for the next 7 days
            KeyValueStore.getInstance(context).putLong(updateInfo.appVersionName + "", delayMillis + 604800L);
        }
        // Runs whether or not the box was ticked; confirming always starts the update service.
        UpdateHelper.startUpdateService(context, updateInfo, true);
    }
}
