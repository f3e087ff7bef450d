// Stand-in for the OMG/MTA statistics SDK (com.tencent.omg), which cannot be had: its settings, only kept.
package com.tencent.omg.a;

import android.content.Context;

/**
 * Each setter just stores its argument in a static field; the Context beside the user id goes
 * unused.
 */
public class a {
    static boolean debug;
    static boolean autoExceptionCaught;
    static boolean sendDisabled;
    static int statSendStrategy;
    static int maxStoreEventCount;
    static int sessionTimeout;
    static String installChannel;
    static String customUserId;

    public static void a(boolean enable) {
        debug = enable;
    }

    public static void a(int strategy) {
        statSendStrategy = strategy;
    }

    public static void a(String channel) {
        installChannel = channel;
    }

    public static void a(Context context, String userId) {
        customUserId = userId;
    }

    public static void b(int count) {
        maxStoreEventCount = count;
    }

    public static void b(boolean enable) {
        autoExceptionCaught = enable;
    }

    public static void c(int minutes) {
        sessionTimeout = minutes;
    }

    public static void c(boolean disabled) {
        sendDisabled = disabled;
    }
}
