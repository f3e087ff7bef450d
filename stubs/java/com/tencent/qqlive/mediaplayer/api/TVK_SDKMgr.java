// Stand-in for the Tencent video player SDK's entry (TVK_SDKMgr), which cannot be had: only what the app's start calls.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

public class TVK_SDKMgr {

    public static void initSdk(Context context, String appKey, String qq) {
    }

    // The SDK's licence check on the key given to initSdk: it stays in force, and no key is made, so it never grants.
    public static boolean isAuthorized() {
        return false;
    }
}
