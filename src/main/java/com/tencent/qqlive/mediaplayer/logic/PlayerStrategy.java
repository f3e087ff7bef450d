package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

/**
 * Identity the player hands to its CGIs, ad SDK and download component: platform id, sdtfrom, ad
 * channel id and the app key given to TVK_SDKMgr.initSdk; and whether ads and danmaku are used.
 */
public class PlayerStrategy {
    // The player's own ad path (the ad SDK answers whether there is an ad) and danmaku are on.
    public static boolean IS_USE_AD = true;
    public static boolean BULLET_ENABLE = true;
    // The app's platform id (the ad SDK's default) and the sdtfrom of the app's stream URLs.
    private static final String PLATFORM = "10303";
    private static final String SDTFROM = "v150000";
    private static final String PLAYER_VERSION = "1.0";

    public static String getPlatform() {
        return PLATFORM;
    }

    public static String getSdtfrom() {
        return SDTFROM;
    }

    public static String getAppKey() {
        return TVK_SDKMgr.getAppKey();
    }

    /** The ad channel id the ad SDK and reports get: the platform id. */
    public static String getAdChId() {
        return PLATFORM;
    }

    /** The business type reports carry; none is set for this app. */
    public static String getPlayerChannelId() {
        return "";
    }

    public static String getPlayerVersion() {
        return PLAYER_VERSION;
    }

    /** The self-developed (native) player core cannot be had here, so only the system player is used. */
    public static boolean isSelfPlayerAvailable(Context context) {
        return false;
    }
}
