/*
 * Broadcast receiver that keeps two static storage flags current for other code to read.
 * FifteenApplication seeds both flags and registers this receiver for media mount and removal
 * actions.
 */
package com.tencent.fifteen.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.FileUtil;

public class ExternalStorageReceiver extends BroadcastReceiver {

    public static boolean sdCardMounted = false;

    public static boolean storageNotReady = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Recomputed on every broadcast: true whenever DeviceInfoUtils.isStorageLow() returns
        // false.
        storageNotReady  = !DeviceInfoUtils.isStorageLow();
        if(intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
            sdCardMounted = true;
        }else if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED) || intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED) || intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)){
            sdCardMounted = false;
        }else {
            // Any other action falls back to asking FileUtil whether external storage is writable.
            sdCardMounted = FileUtil.isExternalStorageWritable();
        }
    }
}
