package com.tencent.tmassistantagentsdk.common;

import android.util.Log;

/**
 * The agent's log, written to the system log under the caller's tag.
 */
public class SdkLog {

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
