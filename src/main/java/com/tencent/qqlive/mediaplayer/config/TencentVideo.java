package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;

/**
 * Holds the application context the player SDK was started with (TVK_SDKMgr.initSdk).
 */
public class TencentVideo {
    private static Context mContext;
    private static String mStaGuid = "";
    private static int mPlayerConfId;
    private static String mQQ = "";
    private static String mVuserId = "";
    private static String mExtraInfo = "";
    private static int mMainLoginType;
    // Placeholder host of the player's config CGI, as the app names its other servers; the
    // "fifteen.server" setting points it elsewhere.
    private static final String CONFIG_HOST = "http://config.example";

    public static Context getApplicationContext() {
        return mContext;
    }

    public static void setApplicationContext(Context context) {
        mContext = context;
    }

    public static String getStaGuid() {
        return mStaGuid;
    }

    /**
     * Keeps the guid the player reports with; save is kept for the callers' sake, the guid itself
     * is written to storage by VcSystemInfo.writeGuidToStorage.
     */
    public static void setStaGuid(String guid, boolean save) {
        mStaGuid = guid == null ? "" : guid;
    }

    public static int getPlayerConfId() {
        return mPlayerConfId;
    }

    public static void setPlayerConfId(int confId) {
        mPlayerConfId = confId;
    }

    /** The config id reports carry: the player config's id. */
    public static int getConfid() {
        return mPlayerConfId;
    }

    public static String getQQ() {
        return mQQ;
    }

    public static void setQQ(String qq) {
        mQQ = qq == null ? "" : qq;
    }

    public static String getVuserId() {
        return mVuserId;
    }

    public static void setVuserId(String vuserId) {
        mVuserId = vuserId == null ? "" : vuserId;
    }

    public static String getExtraInfo() {
        return mExtraInfo;
    }

    public static void setExtraInfo(String extraInfo) {
        mExtraInfo = extraInfo == null ? "" : extraInfo;
    }

    /** 0 none, 1 QQ, 2 WeChat. */
    public static int getMainLoginType() {
        return mMainLoginType;
    }

    public static void setMainLoginType(int type) {
        mMainLoginType = type;
    }

    /** Whether failed VOD reports are sent again (1) or not (0); no config turns it on. */
    public static int getIfRetryVodReport() {
        return 0;
    }

    private static String mWxOpenID = "";
    private static java.util.Map<String, String> mReportInfoMap;

    public static String getWxOpenID() {
        return mWxOpenID;
    }

    public static void setWxOpenID(String openID) {
        mWxOpenID = openID == null ? "" : openID;
    }

    public static java.util.Map<String, String> getReportInfoMap() {
        return mReportInfoMap;
    }

    public static void setReportInfoMap(java.util.Map<String, String> map) {
        mReportInfoMap = map;
    }

    /** Mask of the extra log reports (error, first loading, second buffering); no config turns one on. */
    public static int getReportLog() {
        return 0;
    }

    /** Thresholds of the first-loading and second-buffering log reports; none is configured. */
    public static int getReprotLogFirstLoadingTimeMAX() {
        return Integer.MAX_VALUE;
    }

    public static int getReprotLogSecondBuffingTimesMAX() {
        return Integer.MAX_VALUE;
    }

    /**
     * URLs of the player's config CGIs.
     */
    public static class UrlBuilder {
        private static String host() {
            return System.getProperty("fifteen.server", CONFIG_HOST);
        }

        public static String makeGetPlayerConfigUrl() {
            return host() + "/getplayerconfig?guid=" + mStaGuid + specialSuffix(1);
        }

        public static String makeGetAdConfigUrl() {
            return host() + "/getadconfig?guid=" + mStaGuid + specialSuffix(2);
        }

        /** The query suffix every config request carries: JSON output and the config id. */
        public static String specialSuffix(int type) {
            return "&otype=json&confid=" + mPlayerConfId;
        }
    }
}
