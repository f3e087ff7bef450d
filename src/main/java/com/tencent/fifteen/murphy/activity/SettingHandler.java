/*
 * Applies update messages to the settings screen on the handler's thread. Codes 1 to 5 drive the
 * upgrade item. Codes 20 and 21 come from CacheClearRunnable to show and hide a loading dialog,
 * and code 22 comes from CacheSizeRunnable with the cache size in obj.
 */
package com.tencent.fifteen.murphy.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.dialog.LoadingDialog;
import com.tencent.fifteen.publicLib.utils.StorageUtil;

class SettingHandler extends Handler {
    final SettingActivity activity;

    SettingHandler(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are dropped once the activity is finishing or the thread is interrupted, so
        // late results do not touch a closing screen.
        if (!this.activity.isFinishing() && !Thread.currentThread().isInterrupted()) {
            switch (msg.what) {
                case 1:
                    this.activity.upgradeItem.setRightDesc(this.activity.getResources().getString(R.string.no_upgrade));
                    return;
                case 2:
                    this.activity.upgradeItem.showLoading();
                    return;
                case 3:
                    // No text is set, and the new-version icon is shown instead.
                    this.activity.upgradeItem.setRightDesc(null);
                    this.activity.upgradeItem.setRightIcon(R.drawable.setting_update_new);
                    return;
                case 4:
                    Toast.makeText(this.activity, this.activity.getString(R.string.update_already), Toast.LENGTH_SHORT).show();
                    return;
                case 5:
                    this.activity.upgradeItem.setRightDesc(this.activity.getString(R.string.app_update_updating));
                    return;
                case 20:
                    // The dialog is kept in alertDialog so that case 21 can dismiss it.
                    this.activity.alertDialog = new LoadingDialog(this.activity, null);
                    this.activity.alertDialog.show();
                    return;
                case 21:
                    // After clearing, the size is shown as 0M without measuring it again.
                    this.activity.cleanCacheItem.setRightDesc("0M");
                    if (this.activity.alertDialog != null) {
                        this.activity.alertDialog.dismiss();
                    }
                    Toast.makeText(this.activity, this.activity.getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    return;
                case 22:
                    // obj must be a Long; CacheSizeRunnable boxes it that way.
                    long size = ((Long) msg.obj).longValue();
                    if (size > 0) {
                        // Positive sizes are formatted by StorageUtil.formatSize.
                        this.activity.cleanCacheItem.setRightDesc(new StringBuilder(String.valueOf(StorageUtil.formatSize(size))).toString());
                        return;
                    } else {
                        // A zero or negative size shows 0M instead of a formatted value.
                        this.activity.cleanCacheItem.setRightDesc("0M");
                        return;
                    }
                default:
                    return;
            }
        }
    }
}
