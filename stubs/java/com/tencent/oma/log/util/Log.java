// Stand-in for the OMA push SDK's log (com.tencent.oma.log.util.Log), which cannot be had: writes through android.util.Log.
package com.tencent.oma.log.util;

public class Log {

    private static final String TAG = "OmaPush";

    /**
     * String.valueOf logs a null message as "null", which android.util.Log itself would reject.
     */
    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable error) {
        android.util.Log.e(TAG, String.valueOf(msg), error);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
