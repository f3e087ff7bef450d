package com.tencent.qqlive.mediaplayer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lenient number parsing for CGI values, and small helpers for logs.
 */
public class Utils {

    public static int optInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long optLong(String s, long defaultValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double optDouble(String s, double defaultValue) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The CGI's definition name may carry more after a ';' (e.g. the resolution); only the name is
     * shown.
     */
    public static String convertDefnName(String cname) {
        int i = cname.indexOf(';');
        return i < 0 ? cname : cname.substring(0, i);
    }

    /**
     * The version part of an app version name: "5.2.0.8888" gives "5.2.0"; a name of three parts or
     * fewer is the version itself.
     */
    public static String getAppVersion(String versionName) {
        String[] parts = versionName.split("\\.");
        if (parts.length < 4) {
            return versionName;
        }
        return parts[0] + "." + parts[1] + "." + parts[2];
    }

    /** The build number in an app version name ("5.2.0.8888" gives 8888); 0 when it has none. */
    public static int getBuildNumber(String versionName) {
        String[] parts = versionName.split("\\.");
        if (parts.length < 4) {
            return 0;
        }
        return optInt(parts[3], 0);
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String FILE_NAME() {
        return new Throwable().getStackTrace()[1].getFileName();
    }

    public static int LINE_NO() {
        return new Throwable().getStackTrace()[1].getLineNumber();
    }
}
