// Stand-in for the OMA push SDK's helpers (com.tencent.oma.push.Utils), which cannot be had: only what the present push code calls.
package com.tencent.oma.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class Utils {

    public static boolean isEmptyOrNull(String s) {
        return s == null || s.length() == 0;
    }

    public static String getManufacturer() {
        return String.valueOf(Build.MANUFACTURER);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    // 0 no network, 1 Wi-Fi, 2 mobile, 3 other.
    public static int getNetworkClassEnum(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }
}
