// Stand-in for the Midas billing SDK (com.pay), which cannot be had: its settings, only kept.
package com.pay;

import android.app.Activity;

public class a_2 {
    static Activity activity;
    static boolean log;
    static String env;
    static String offerId;

    public static void a(Activity context) {
        activity = context;
    }

    public static void a(boolean enable) {
        log = enable;
    }

    public static void b(String environment) {
        env = environment;
    }

    public static void a(String appId) {
        offerId = appId;
    }

    /** release */
    public static void b() {
        activity = null;
    }
}
