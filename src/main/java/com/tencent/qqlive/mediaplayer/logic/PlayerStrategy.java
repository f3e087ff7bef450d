package com.tencent.qqlive.mediaplayer.logic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
    private static final String HA_PREFS = "player_ha";
    private static final int HA_STRATEGY_CONFIG = 1;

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

    /** The self-developed player is there when its native core loaded (it gives an instance). */
    public static boolean isSelfPlayerAvailable(Context context) {
        return PlayerNative.GetPlayerInstance(context) != null;
    }

    /** Hardware decoder failures counted across runs; from ha_max_err on only software decoding is tried. */
    public static int getHATotalErrCount(Context context) {
        return context.getSharedPreferences(HA_PREFS, Context.MODE_PRIVATE).getInt("ha_total_err_count", 0);
    }

    public static void setHATotalErrCount(Context context, int count) {
        context.getSharedPreferences(HA_PREFS, Context.MODE_PRIVATE).edit().putInt("ha_total_err_count", count).apply();
    }

    /**
     * The decoders to try (1 software, 2 OMX, 3 StageFright, 4 MediaCodec) in the order the config's
     * ha_test_list names them, without those whose blacklist names this device's model.
     */
    public static ArrayList getHarewareAccelerationStrategy(Context context, int avFormat) {
        List<String> names = Arrays.asList("", "ha_software", "ha_omx", "ha_stagefright", "ha_mediacodec");
        String[] blacklists = {"", "", MediaPlayerConfig.PlayerConfig.ha_omx_blacklist,
                MediaPlayerConfig.PlayerConfig.ha_stagefright_blacklist, MediaPlayerConfig.PlayerConfig.ha_mediacodec_blacklist};
        ArrayList<Integer> decoders = new ArrayList<Integer>();
        for (String name : MediaPlayerConfig.PlayerConfig.ha_test_list.split(",")) {
            int decoder = names.indexOf(name.trim());
            if (decoder > 0 && !decoders.contains(decoder)
                    && (TextUtils.isEmpty(blacklists[decoder]) || !blacklists[decoder].contains(Build.MODEL))) {
                decoders.add(decoder);
            }
        }
        return decoders;
    }

    /** The strategy code reported with a list from getHarewareAccelerationStrategy: the config's test list. */
    public static int getHaStrategyCode() {
        return HA_STRATEGY_CONFIG;
    }

    // Player ids (MediaPlayerManager.mMapPlayerDescID) and media formats (mMapMediaFormat).
    private static final int PLAYER_SYSTEM = 1;
    private static final int PLAYER_SELF = 2;
    private static final int FORMAT_LIVE_FLV = 1;
    private static final int FORMAT_LIVE_HLS = 2;
    private static final int FORMAT_VOD_HLS = 5;
    private static final int FORMAT_VOD_WHOLE_MP4 = 6;
    private static final int FORMAT_VOD_5MIN_MP4 = 7;
    private static final int FORMAT_VOD_20MIN_MP4 = 8;
    // The download component's code for a failed getkey (MediaPlayerManager.mMapCGIErrCode).
    private static final int ERROR_INVAL_GETKEY = 20006;

    /**
     * The player for this play: the self-developed one when it is there, the config does not ask
     * for the system one and it can play the format; else the system player.
     */
    public static int selectPlayer(Context context, TVK_PlayerVideoInfo videoInfo, String def, int format) {
        String pref = (videoInfo != null && videoInfo.getPlayType() == 1)
                ? MediaPlayerConfig.PlayerConfig.live_player : MediaPlayerConfig.PlayerConfig.vod_player;
        if (isSelfPlayerAvailable(context) && !"system".equals(pref)
                && (format == 0 || isFormatSupported(PLAYER_SELF, format))) {
            return PLAYER_SELF;
        }
        return PLAYER_SYSTEM;
    }

    /** The system player plays HLS and whole MP4; the self-developed one every format. */
    public static boolean isFormatSupported(int playerDescId, int format) {
        switch (format) {
            case FORMAT_LIVE_HLS:
            case FORMAT_VOD_HLS:
            case FORMAT_VOD_WHOLE_MP4:
                return true;
            case FORMAT_LIVE_FLV:
            case FORMAT_VOD_5MIN_MP4:
            case FORMAT_VOD_20MIN_MP4:
                return playerDescId == PLAYER_SELF;
            default:
                return false;
        }
    }

    /** The definition to ask for: the caller's, else the config's for hot-point videos. */
    public static String getPlayerDef(Context context, TVK_PlayerVideoInfo videoInfo, String userDef) {
        if (TextUtils.isEmpty(userDef) && videoInfo != null && videoInfo.isHotPointVideo()) {
            return MediaPlayerConfig.PlayerConfig.hot_point_def;
        }
        return userDef;
    }

    /** The VOD format asked for first, from the config ("hls" or "mp4"; "auto" is whole MP4). */
    public static int getFirstTryFormatForVOD(Context context, TVK_PlayerVideoInfo videoInfo) {
        String fmt = (videoInfo != null && videoInfo.isHotPointVideo())
                ? MediaPlayerConfig.PlayerConfig.hot_point_fmt : MediaPlayerConfig.PlayerConfig.vod_fmt;
        if ("hls".equals(fmt)) {
            return FORMAT_VOD_HLS;
        }
        return FORMAT_VOD_WHOLE_MP4;
    }

    /** The live format: FLV only when the config asks for it and the self-developed player is there. */
    public static int getLiveStreamingFormat(Context context, TVK_PlayerVideoInfo videoInfo) {
        if ("flv".equals(MediaPlayerConfig.PlayerConfig.live_fmt) && isSelfPlayerAvailable(context)) {
            return FORMAT_LIVE_FLV;
        }
        return FORMAT_LIVE_HLS;
    }

    /** The format the server says it prefers (the getvinfo answer), 0 when there is none. */
    public static int getServerPreferredFormat(IGetvinfoResult result) {
        return result == null ? 0 : result.getVideoFormat();
    }

    /** The server's format when this device can play it, else whole MP4. */
    public static int getDevicePreferredFormat(Context context, int serverFormat) {
        int player = isSelfPlayerAvailable(context) ? PLAYER_SELF : PLAYER_SYSTEM;
        return isFormatSupported(player, serverFormat) ? serverFormat : FORMAT_VOD_WHOLE_MP4;
    }

    public static boolean isGetKeyErrCode(int errCode) {
        return errCode == ERROR_INVAL_GETKEY;
    }

    /** Dolby for live only when the config allows it, the device has it and AAC was not forced. */
    public static boolean isNeedPlayDolbyForLive(boolean isDolby2Aac) {
        return MediaPlayerConfig.PlayerConfig.is_dolby_on && !isDolby2Aac && isDolbyDSSupported();
    }

    /** Dolby Digital Plus decoding is in the self-developed player's decoders, which are not here. */
    public static boolean isDDPlusSupported() {
        return false;
    }

    /** Dolby DS output is in the self-developed player's decoders, which are not here. */
    public static boolean isDolbyDSSupported() {
        return false;
    }
}
