package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;

/**
 * Entry of the player SDK: the app hands it its context and the SDK key at start.
 */
public class TVK_SDKMgr {
    private static String sAppKey = "";
    private static boolean sDebug;
    private static boolean sReturnUI;

    public static void initSdk(Context context, String appKey, String qq) {
        sAppKey = appKey;
        TencentVideo.setApplicationContext(context.getApplicationContext());
    }

    public static String getAppKey() {
        return sAppKey;
    }

    /** The device guid the player reports and asks its config with. */
    public static void setGuid(String guid) {
        TencentVideo.setStaGuid(guid, false);
    }

    public static boolean isDebugMode() {
        return sDebug;
    }

    public static void setDebugEnable(boolean debug) {
        sDebug = debug;
    }

    /** Whether ad pages show a return button (set by the app). */
    public static boolean isReturnUI() {
        return sReturnUI;
    }

    public static void setReturnUI(boolean returnUI) {
        sReturnUI = returnUI;
    }

    // The SDK's licence check on the key given to initSdk: it stays in force, and no key is made, so it never grants.
    public static boolean isAuthorized() {
        return false;
    }
}
