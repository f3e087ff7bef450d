package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What the player reports of the device: network type, app version, MAC address, playback level,
 * and the guid it keeps on storage.
 */
public class VcSystemInfo {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getDeviceMacAddr(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The device's playback capacity level: 0 when it cannot be judged (no native decoder here).
     */
    public static int getPlayerLevel() {
        return 0;
    }

    public static void writeGuidToStorage(Context context, String guid) {
        if (context == null || guid == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "player_guid"));
            try {
                out.write(guid.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            LogUtil.e("VcSystemInfo", e);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetWorkType(context) != NETWORK_NONE;
    }

    /** ConnectivityManager's type of the active network, -1 without one. */
    public static int getNetworkClass(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Phone identifiers need a permission the app does not ask for: they are reported empty. */
    public static String getDeviceIMEI(Context context) {
        return "";
    }

    public static String getDeviceIMSI(Context context) {
        return "";
    }

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String operator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getNetworkOperator();
        return op == null ? "" : op;
    }

    public static int getMCC(Context context) {
        String op = operator(context);
        return op.length() >= 3 ? Utils.optInt(op.substring(0, 3), 0) : 0;
    }

    public static int getMNC(Context context) {
        String op = operator(context);
        return op.length() > 3 ? Utils.optInt(op.substring(3), 0) : 0;
    }

    /** The market (channel) the app came from; none is known. */
    public static String getMarketId(Context context) {
        return "";
    }

    public static long getAppInstallTime(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        return info == null ? 0 : info.firstInstallTime;
    }
}
