/*
 * Holds the settings that the host app sets for the ad SDK, in one lazily created shared instance.
 * Numeric limits start at NOT_SET, which readers such as AdService take as "no app limit" and use
 * to fall back to their own defaults. Most members are plain getters and setters. A few setters
 * instead forward to other holders: the channel id, domain and log switch go to AdSetting, and the
 * intercept list goes to UserSession.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.utility.AdSetting;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.view.AdServiceHandler;

import java.util.List;

public class AppAdConfig {

    // 固定值，未设置
    public static final int NOT_SET = -99;

    /**
     * Values for openLandingPageWay; the setter does not check its argument against them.
     */
    public static final int BROWSER = 0; // 使用浏览器打开落地页
    public static final int WEBVIEW = 1; // 使用WebView打开落地页

    // 每天广告播放次数限制
    private int maxAdFrequencyPerDay = NOT_SET;

    // 多个广告之间播放的间隔
    private int minAdInterval = NOT_SET;

    // It sets how long the user needs to wait before the same ad is shown again.
    private int maxSameAdInterval = NOT_SET;

    // skip时间设置
    private int skipAdThreshold = NOT_SET;

    // skip按钮文字设置
    private String skipAdText = "";

    // 是否显示广告详情
    private boolean showAdDetailButton = true;
    // 广告详情页面显示的时间
    private int adDetailShowTime = NOT_SET;

    // 落地页方式设置，使用浏览器，还是使用webview
    private int openLandingPageWay = WEBVIEW;

    // 单个广告的单人次播放总量
    private int maxAdAmount = NOT_SET;

    // 视频最小时长限制，短于这个时长，不播放广告
    private int minVideoDurationForAd = NOT_SET;

    // 广告请求超时设置
    private int adRequestTimeout = NOT_SET;

    // 上层控制，是否支持全屏点击
    private boolean supportFullscreenClick = true;

    // 是否使用mma上报三方点击
    private boolean useMma = true;

    // 是否打开sdk内部log开关
    private boolean showAdLog = false;

    // 针对缓存视频，是否允许播放广告，默认是允许播放广告
    private boolean enableAdForCacheVideo = true;
    /**
     * Exposed through shouldWarnerHaveAd and set through setEnableWarnerHaveAd.
     */
    private boolean warnerHaveAd = true;

    private boolean testMode = false;

    private AdServiceHandler mAdServiceHandler;

    private static AppAdConfig instance = null;

    /**
     * Visibility flags for the ad player's controls, all on by default and set together through
     * setAppUI.
     */
    private boolean showReturn = true;
    private boolean showCountDown = true;
    private boolean showSkip = true;
    private boolean showVolume = true;
    private boolean showDetail = true;
    private boolean showFullScrn = true;

    /**
     * A separate flag from supportFullscreenClick, off by default and read through
     * useFullSrcnClickable.
     */
    private boolean useFullScreenClick = false;

    private AppAdConfig() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AppAdConfig getInstance() {
        if (instance == null) {
            instance = new AppAdConfig();
        }

        return instance;
    }

    public int getAdDetailShowTime() {
        return adDetailShowTime;
    }

    public int getAdRequestTimeout() {
        return adRequestTimeout;
    }

    public AdServiceHandler getAdServiceHandler() {
        return mAdServiceHandler;
    }

    public int getMaxAdAmount() {
        return maxAdAmount;
    }

    public int getMaxAdFrequencyPerDay() {
        return maxAdFrequencyPerDay;
    }

    public int getMaxSameAdInterval() {
        return maxSameAdInterval;
    }

    public int getMinAdInterval() {
        return minAdInterval;
    }

    public int getMinVideoDurationForAd() {
        return minVideoDurationForAd;
    }

    public int getOpenLandingPageWay() {
        return openLandingPageWay;
    }

    public String getSkipAdText() {
        return skipAdText;
    }

    public int getSkipAdThreshold() {
        return skipAdThreshold;
    }

    public boolean isEnableAdForCacheVideo() {
        return enableAdForCacheVideo;
    }

    public boolean isShowAdDetailButton() {
        return showAdDetailButton;
    }

    public boolean isShowAdLog() {
        return showAdLog;
    }

    public boolean isShowCountDown() {
        return showCountDown;
    }

    public boolean isShowDetail() {
        return showDetail;
    }

    public boolean isShowFullScrn() {
        return showFullScrn;
    }

    public boolean isShowReturn() {
        return showReturn;
    }

    public boolean isShowSkip() {
        return showSkip;
    }

    public boolean isShowVolume() {
        return showVolume;
    }

    public boolean isSupportFullscreenClick() {
        return supportFullscreenClick;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public boolean isUseMma() {
        return useMma;
    }

    public void setAdDetailShowTime(int adDetailShowTime) {
        this.adDetailShowTime = adDetailShowTime;
    }

    public void setAdRequestTimeout(int adRequestTimeout) {
        this.adRequestTimeout = adRequestTimeout;
    }

    public void setAdServiceHandler(AdServiceHandler mAdServiceHandler) {
        this.mAdServiceHandler = mAdServiceHandler;
    }

    public void setAppUI(boolean showReturn, boolean showCountDown, boolean showSkip,
                         boolean showVolume, boolean showDetail, boolean showFullScrn) {
        this.showReturn = showReturn;
        this.showCountDown = showCountDown;
        this.showSkip = showSkip;
        this.showVolume = showVolume;
        this.showDetail = showDetail;
        this.showFullScrn = showFullScrn;
    }

    /**
     * Keeps no copy here; the channel id goes straight to AdSetting.initAdSetting.
     */
    public void setChid(String chid) {
        AdSetting.initAdSetting(chid);

        SLog.d("set chid: " + chid);
    }

    public void setDomain(String domain) {
        // Writes a static field on AdSetting, so the domain is shared by everything that reads it
        // there.
        AdSetting.CLIENT_DOMAIN = domain;
        SLog.d("set domain: " + domain);
    }

    public void setEnableAdForCacheVideo(boolean enableAdForCacheVideo) {
        this.enableAdForCacheVideo = enableAdForCacheVideo;
    }

    public void setEnableWarnerHaveAd(boolean have) {
        warnerHaveAd = have;
    }

    /**
     * Forwards to UserSession; the clear flag is passed through unchanged.
     */
    public void setInterceptList(final List<String> intercepts, final boolean clear) {
        UserSession.getInstance().setInterceptList(intercepts, clear);
    }

    // 是否显示广告详情页按钮
    public void setIsShowAdDetailButton(boolean isShowAdDetailButton) {
        showAdDetailButton = isShowAdDetailButton;
    }

    // 每天广告最多播放次数
    public void setMaxAdFrequencyPerDay(int mAdFrequencyPerDay) {
        this.maxAdFrequencyPerDay = mAdFrequencyPerDay;
    }

    public void setMaxSameAdInterval(int maxSameAdInterval) {
        this.maxSameAdInterval = maxSameAdInterval;
    }

    // 广告播放间隔
    public void setMinAdInterval(int mIntervalBetweenAds) {
        this.minAdInterval = mIntervalBetweenAds;
    }

    // 单个广告的单人次播放总量
    public void setMaxAdAmount(int maxAdAmount) {
        this.maxAdAmount = maxAdAmount;
    }

    public void setMinVideoDurationForAd(int minVideoDurationForAd) {
        this.minVideoDurationForAd = minVideoDurationForAd;
    }

    public void setOpenLandingPageWay(int openLandingPageWay) {
        this.openLandingPageWay = openLandingPageWay;
    }

    // 打开关闭内部log
    public void setShowAdLog(boolean showAdLog) {
        // The local flag and AdSetting's log switch are updated together, so isShowAdLog matches
        // what was sent to AdSetting.
        this.showAdLog = showAdLog;
        AdSetting.enableAdLog(this.showAdLog);
    }

    public void setSkipAdText(String skipAdText) {
        // A null or empty text is ignored and the previous text is kept, which at first is the
        // empty string.
        if (!TextUtils.isEmpty(skipAdText)) {
            this.skipAdText = skipAdText;
        }
    }

    public void setSkipAdThreshold(int skipAdThreshold) {
        this.skipAdThreshold = skipAdThreshold;
    }

    // 上层控制，是否支持全屏点击
    public void setSupportFullscreenClick(boolean supportFullscreenClick) {
        this.supportFullscreenClick = supportFullscreenClick;
    }

    public void setTestMode(boolean testmode) {
        this.testMode = testmode;
    }

    public void setUseFullScreenClick(final boolean use) {
        useFullScreenClick = use;
    }

    public void setUseMma(boolean useMma) {
        this.useMma = useMma;
    }

    public boolean shouldWarnerHaveAd() {
        return warnerHaveAd;
    }

    public boolean useFullSrcnClickable() {
        return useFullScreenClick;
    }
}
