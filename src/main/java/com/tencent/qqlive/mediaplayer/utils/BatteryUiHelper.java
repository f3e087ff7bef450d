package com.tencent.qqlive.mediaplayer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;

/**
 * Keeps the battery level for the play reports: one receiver of the battery broadcast, registered
 * on the application context. The level is a percentage, -1 while unknown.
 */
public class BatteryUiHelper {
    private static BroadcastReceiver sReceiver = null;
    private static int sLevel = -1;

    public static synchronized boolean isRegisterStatus() {
        return sReceiver != null;
    }

    public static synchronized void toRegisterBatteryReceiver() {
        Context context = TencentVideo.getApplicationContext();
        if (sReceiver != null || context == null) {
            return;
        }
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                updateLevel(intent);
            }
        };
        // The battery broadcast is sticky: the current state comes back at once.
        updateLevel(context.registerReceiver(sReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    private static void updateLevel(Intent intent) {
        if (intent == null) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            sLevel = level * 100 / scale;
        }
    }

    public static int getCurrentLevel() {
        return sLevel;
    }

    public static synchronized void unRegisterBattery() {
        Context context = TencentVideo.getApplicationContext();
        if (sReceiver != null && context != null) {
            try {
                context.unregisterReceiver(sReceiver);
            } catch (IllegalArgumentException e) {
                // already gone
            }
        }
        sReceiver = null;
    }

    public static synchronized void release() {
        unRegisterBattery();
        sLevel = -1;
    }
}
