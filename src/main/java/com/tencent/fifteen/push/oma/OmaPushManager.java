package com.tencent.fifteen.push.oma;

import android.content.Context;
import android.content.Intent;

import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;
import com.tencent.oma.push.notify.NotifyService;

/**
 * Starts the OMA push for this device. Push is keyed by the guid, so it starts only once the guid
 * is known; NotifyService (in its own push process) then hands the messages to the app.
 */
public class OmaPushManager {

    private static boolean started = false;

    public static synchronized void start() {
        Context context = FifteenApplication.getAppContext();
        if (started || context == null || android.text.TextUtils.isEmpty(DeviceInfo.getGuid())) {
            return;
        }
        try {
            context.startService(new Intent(context, NotifyService.class));
            started = true;
        } catch (Exception e) {
            Logger.e("OmaPushManager", e);
        }
    }

    /**
     * The account changed: push starts again for the current one.
     */
    public static synchronized void refresh() {
        clearPushState();
        start();
    }

    public static synchronized void clearPushState() {
        Context context = FifteenApplication.getAppContext();
        if (started && context != null) {
            context.stopService(new Intent(context, NotifyService.class));
        }
        started = false;
    }
}
