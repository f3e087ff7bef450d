/*
 * Reads device and network facts from Android system services, the package manager, Wi-Fi
 * connection info, TrafficStats and /proc files, and returns them as plain strings and numbers;
 * many lookups turn a missing service, record or file into "", 0 or -1 rather than an exception.
 * The connected-state checks (available, mobile, Wi-Fi strength) go through getNetWorkType,
 * package lookups through packageInfo, most Wi-Fi lookups through wifiInfo, and the /proc readers
 * through readFirstLine. CPU usage needs two readSystemStat snapshots, start before end, which
 * getSystemCpuUsage splits into totals with statTimes. Nothing is kept between calls, and
 * writeGuidToStorage is the only method that writes anything.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileOutputStream;

/**
 * What the player reports of the device: network type, app version, MAC address, playback level,
 * and the guid it keeps on storage.
 */
public class VcSystemInfo {
    /**
     * The three results of getNetWorkType; isNetworkAvailable and isNetworkTypeMobile compare
     * against them.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager, no active network, or an active network that is not yet connected all
        // give NETWORK_NONE.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, ethernet included, is reported as NETWORK_MOBILE.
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

    /**
     * Flags 0 asks for the basic record only; a lookup failure such as an unknown package becomes
     * null, so each public getter picks its own default.
     */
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
            // Any exception, for example a SecurityException without the Wi-Fi state permission,
            // is caught below and gives "".
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The device's playback capacity level: 0 when it cannot be judged (no native decoder here).
     */
    public static int getOsVerInt() {
        // The platform API level, for example 23 on Android 6.0.
        return android.os.Build.VERSION.SDK_INT;
    }

    public static int getPlayerLevel() {
        return 0;
    }

    public static void writeGuidToStorage(Context context, String guid) {
        // Without a context or a guid nothing is written and no file is created.
        if (context == null || guid == null) {
            return;
        }
        try {
            // Opened without append mode, so the file is truncated and holds only the latest guid.
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "player_guid"));
            try {
                // Raw UTF-8 bytes with no line end; close runs in finally even when the write
                // throws, and every failure is only logged.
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
        // Unlike getNetWorkType this does not check isConnected, so an active network that is not
        // yet connected still gives its type.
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
        // A null ANDROID_ID is reported as "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String operator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator string is the MCC followed by the MNC, for example "31026" gives MCC 310
        // and MNC 26 in getMCC and getMNC.
        String op = tm == null ? null : tm.getNetworkOperator();
        return op == null ? "" : op;
    }

    public static int getMCC(Context context) {
        String op = operator(context);
        // Fewer than three characters, or non-digits, give 0 through optInt.
        return op.length() >= 3 ? Utils.optInt(op.substring(0, 3), 0) : 0;
    }

    public static int getMNC(Context context) {
        String op = operator(context);
        // The MNC is everything after the first three characters; a string of exactly three gives
        // 0.
        return op.length() > 3 ? Utils.optInt(op.substring(3), 0) : 0;
    }

    /** The market (channel) the app came from; none is known. */
    public static String getMarketId(Context context) {
        return "";
    }

    public static long getAppInstallTime(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName());
        // Milliseconds since the epoch, 0 when the lookup failed.
        return info == null ? 0 : info.firstInstallTime;
    }

    public static boolean isNetworkTypeMobile(Context context) {
        return getNetWorkType(context) == NETWORK_MOBILE;
    }

    // Every query here reads the live network state, so a change leaves nothing to refresh.
    public static void onNetworkChange(Context context) {
    }

    /** Bytes this app has received over the network so far (0 when the system does not count). */
    public static long getRxBytesFromNetwork(Context context) {
        // The count is for this process's uid and grows over time, so a rate needs the difference
        // of two reads; a negative result means the system does not count.
        long bytes = TrafficStats.getUidRxBytes(Process.myUid());
        return bytes < 0 ? 0 : bytes;
    }

    private static WifiInfo wifiInfo(Context context) {
        // A null context gives null here, so getSSID and getBSSID answer "" and getWifiNetStrength
        // answers 0 instead of throwing.
        if (context == null) {
            return null;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    public static String getSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        // The SSID as WifiInfo gives it, which can be wrapped in double quotes.
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static String getBSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    /** The Wi-Fi signal level 0-4, 0 off Wi-Fi. */
    public static int getWifiNetStrength(Context context) {
        // Checked first so that connection info left over while on mobile data gives no level.
        if (getNetWorkType(context) != NETWORK_WIFI) {
            return 0;
        }
        WifiInfo info = wifiInfo(context);
        // Passing 5 levels makes calculateSignalLevel bucket the RSSI into 0 to 4.
        return info == null ? 0 : WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }

    /**
     * Scans the file from the top and returns the first line starting with prefix, or null when
     * none does or the file cannot be opened or read; the reader is closed in every case.
     */
    private static String readFirstLine(String path, String prefix) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        } catch (Exception e) {
            // unreadable on this system
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
        return null;
    }

    /** The CPU hardware name (/proc/cpuinfo "Hardware"), empty when unknown. */
    public static String getCpuHarewareName() {
        // A line of the form "Hardware : XYZ" gives "XYZ", the trimmed text after the first colon;
        // no such line or no colon gives "".
        String line = readFirstLine("/proc/cpuinfo", "Hardware");
        int i = line == null ? -1 : line.indexOf(':');
        return i < 0 ? "" : line.substring(i + 1).trim();
    }

    /** The CPU totals line of /proc/stat, empty when unreadable. */
    public static String readSystemStat() {
        // The trailing space selects the aggregate line, not the per-core cpu0, cpu1 lines.
        String line = readFirstLine("/proc/stat", "cpu ");
        return line == null ? "" : line;
    }

    /**
     * CPU usage in percent between two readSystemStat snapshots: busy time over total time (idle
     * is the fourth figure). 0 when either snapshot is missing or no time passed.
     */
    public static long getSystemCpuUsage(String start, String end) {
        long[] a = statTimes(start);
        long[] b = statTimes(end);
        if (a == null || b == null) {
            return 0;
        }
        long total = b[0] - a[0];
        long idle = b[1] - a[1];
        // Example: totals 1000 then 1200 and idle 600 then 650 give total 200 and idle 50, so (150
        // * 100) / 200 = 75; integer division truncates, and the same snapshot twice gives total 0
        // and so 0.
        return total <= 0 ? 0 : (total - idle) * 100 / total;
    }

    // {total, idle} of a /proc/stat cpu line
    private static long[] statTimes(String stat) {
        if (stat == null || !stat.startsWith("cpu")) {
            return null;
        }
        // parts[0] is the "cpu" label and the figures follow as user, nice, system, idle and so
        // on, so at least four figures are needed to reach idle at parts[4].
        String[] parts = stat.trim().split("\\s+");
        if (parts.length < 5) {
            return null;
        }
        long total = 0;
        try {
            // The total sums every figure on the line, including those after idle.
            for (int i = 1; i < parts.length; i++) {
                total += Long.parseLong(parts[i]);
            }
            // A non-numeric field makes this null, which getSystemCpuUsage turns into 0.
            return new long[] {total, Long.parseLong(parts[4])};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
