/*
 * Requests and shows a pause ad on the player's display view, with the class itself serving as the
 * AdView's listener. The constructor builds the AdView and registers this object on it. loadAd
 * builds an AdRequest from the video and user info, using the same play-mode and pu rules as the
 * in-video ad but its own request type and no index. When onReceiveAd fires, the player listener
 * is asked through isNeedPlayAd whether the ad should show; the AdView is attached only if it
 * should, and closed otherwise. Most other SDK callbacks only log or do nothing. release drops the
 * AdView until the next loadAd rebuilds it.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.omg.stat.a_2;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView_Scroll;

import java.util.List;

public class VideoPauseAdImpl implements AdListener, IVideoPauseAdBase {
    private static final String FILE_NAME = "VideoPauseAdImpl.java";
    private static final String TAG = "MediaPlayerMgr";
    /**
     * Null after release; loadAd rebuilds it.
     */
    private AdView mAdView;
    /**
     * Player-side listener. While it is null, every received ad is closed instead of shown.
     */
    private IVideoPauseAdBase.VideoPauseAdListener mAdListener = null;
    private Context mContext = null;
    /**
     * Display view, cast to ViewGroup for a context; its concrete class picks the attachTo
     * overload.
     */
    private IVideoViewBase mDispView = null;

    public VideoPauseAdImpl(Context context, IVideoViewBase dispView, Object adServiceHandler) {
        this.mContext = context;
        this.mDispView = dispView;
        // Context comes from the display view's root view when present, else the given context; a
        // non-ViewGroup display view makes the cast throw.
        this.mAdView = new AdView(this.mDispView != null ? ((ViewGroup) this.mDispView).getRootView().getContext() : this.mContext);
        this.mAdView.setAdListener(this);
        try {
            // A handler of the wrong type throws here; the exception is logged and construction
            // continues without it.
            this.mAdView.setAdServieHandler((AdServiceHandler) adServiceHandler);
        } catch (Exception e) {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "setAdServerHandler, error,: " + e.toString());
        }
    }

    @Override // com.tencent.qqlive.mediaplayer.videoad.IVideoPauseAdBase
    public void setVideoPauseAdLisntener(IVideoPauseAdBase.VideoPauseAdListener adListener) {
        this.mAdListener = adListener;
    }

    @Override // com.tencent.qqlive.mediaplayer.videoad.IVideoPauseAdBase
    public void loadAd(TVK_PlayerVideoInfo playerVideoInfo, String requestId, TVK_UserInfo userinfo) {
        String vid = playerVideoInfo.getVid();
        String cid = playerVideoInfo.getCid();
        // A cid equal to vid is sent blank, for example vid "x1" and cid "x1" give "". The config
        // lookup below still uses the unblanked cid.
        if (vid != null && vid.equals(cid)) {
            cid = "";
        }
        MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(playerVideoInfo.getCid());
        adConfig.printAdConfig();
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "load pause Ad, vid: " + vid + " cid: " + cid + ", uin: " + userinfo.getUin() + ", isVip: " + userinfo.isVip());
        VideoAdUtils.setAdConfig(playerVideoInfo);
        // Request type 2 with no index, unlike the in-video ad, which also sets a ZC index.
        AdRequest adRequest = new AdRequest(vid, cid, 2);
        adRequest.setUin(userinfo.getUin());
        adRequest.setLoginCookie(userinfo.getLoginCookie());
        adRequest.setFmt(requestId);
        adRequest.setTypeId(playerVideoInfo.getTypeID());
        adRequest.setMid(a_2.e(this.mContext));
        adRequest.setSdtfrom(PlayerStrategy.getSdtfrom());
        adRequest.setPlatform(PlayerStrategy.getPlatform());
        // A config switch that is off wins over play type and forces mode 3. Otherwise, type 1
        // only calls setLive(1), and types 3 or 4 give 4 for hot-point videos and 2 otherwise. Any
        // other type gives 4 or 1. For example, ads on, type 2, not hot-point, gives mode 1.
        if (!adConfig.use_ad || !adConfig.pause_use_ad) {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "load pause Ad, config closed");
            adRequest.setPlayMode(3);
        } else if (1 == playerVideoInfo.getPlayType()) {
            adRequest.setLive(1);
        } else if (3 == playerVideoInfo.getPlayType() || 4 == playerVideoInfo.getPlayType()) {
            if (playerVideoInfo.isHotPointVideo()) {
                adRequest.setPlayMode(4);
            } else {
                adRequest.setPlayMode(2);
            }
        } else if (playerVideoInfo.isHotPointVideo()) {
            adRequest.setPlayMode(4);
        } else {
            adRequest.setPlayMode(1);
        }
        // pu is 0 only when both access token and cookie are empty or null. Otherwise it is 2 for
        // VIP and 1 for others; for example, a token present and VIP gives 2.
        if (TextUtils.isEmpty(userinfo.getAccessToken()) && TextUtils.isEmpty(userinfo.getLoginCookie())) {
            adRequest.setPu(0);
        } else if (userinfo.isVip()) {
            adRequest.setPu(2);
        } else {
            adRequest.setPu(1);
        }
        // Rebuilds the AdView after release and registers this object again, since release cleared
        // it.
        if (this.mAdView == null) {
            this.mAdView = new AdView(this.mDispView != null ? ((ViewGroup) this.mDispView).getRootView().getContext() : this.mContext);
        }
        this.mAdView.setAdListener(this);
        if (playerVideoInfo.isMiniWindow()) {
            this.mAdView.setMiniView(true);
        } else {
            this.mAdView.setMiniView(false);
        }
        this.mAdView.loadAd(adRequest);
    }

    @Override // com.tencent.qqlive.mediaplayer.videoad.IVideoPauseAdBase
    public void closeAd() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "CloseVideo");
        if (this.mAdView != null) {
            this.mAdView.close();
        }
    }

    @Override // com.tencent.qqlive.mediaplayer.videoad.IVideoPauseAdBase
    public void release() {
        if (this.mAdView != null) {
            this.mAdView.setAdListener(null);
            this.mAdView = null;
        }
    }

    @Override // com.tencent.ads.view.AdListener
    public void onFullScreenClicked() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onFullScreenClicked");
    }

    @Override // com.tencent.ads.view.AdListener
    public void onSkipAdClicked() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onSkipAdClicked, ");
    }

    @Override // com.tencent.ads.view.AdListener
    public void onWarnerTipClick() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onWarnerTipClick ");
    }

    @Override // com.tencent.ads.view.AdListener
    public void onReturnClicked() {
        // On return the ad is closed first and then reported as skipped with USER_RETURN. With no
        // AdView, nothing happens.
        if (this.mAdView != null) {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onReturnClicked, ");
            this.mAdView.close();
            this.mAdView.informAdSkipped(AdView.SkipCause.USER_RETURN);
        }
    }

    @Override // com.tencent.ads.view.AdListener
    public void onFailed(ErrorCode error) {
        // Failures are only logged; the player listener is not told.
        LogUtil.printTag(FILE_NAME, 0, 10, TAG, "onFailed, errcode: " + error.getCode() + " msg: " + error.getMsg());
    }

    @Override // com.tencent.ads.view.AdListener
    public void onReceiveAd(AdVideoItem[] playItemList, int breaktime) {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onReceiveAd, pausetype ad");
        // The ad is dropped when there is no listener or the listener says not to play it. In that
        // case the AdView is closed, if present, and the listener is not notified.
        if (this.mAdListener == null || !this.mAdListener.isNeedPlayAd()) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "onReceiveAd, pausetype ad need not play");
            if (this.mAdView != null) {
                this.mAdView.close();
                return;
            }
            return;
        }
        if (this.mAdListener != null) {
            this.mAdListener.onReceivedPauseAd();
        }
        // The listener has already been told by this point. The AdView is attached only for the
        // two known view classes, so another view type gets the notice without an attached ad.
        if (this.mDispView instanceof TVK_PlayerVideoView) {
            this.mAdView.attachTo((TVK_PlayerVideoView) this.mDispView);
        } else if (this.mDispView instanceof TVK_PlayerVideoView_Scroll) {
            this.mAdView.attachTo((TVK_PlayerVideoView_Scroll) this.mDispView);
        }
    }

    @Override // com.tencent.ads.view.AdListener
    public void onPauseAdApplied() {
    }

    @Override // com.tencent.ads.view.AdListener
    public void onResumeAdApplied() {
    }

    @Override // com.tencent.ads.view.AdListener
    public int getDevice() {
        // The device value given to the SDK is the player level from VcSystemInfo.
        return VcSystemInfo.getPlayerLevel();
    }

    @Override // com.tencent.ads.view.AdListener
    public int reportPlayPosition() {
        // Always reports position 0.
        return 0;
    }

    @Override // com.tencent.ads.view.AdListener
    public void onGetBreaktime(List breaktime) {
    }

    @Override // com.tencent.qqlive.mediaplayer.videoad.IVideoPauseAdBase
    public void updateUserInfo(TVK_UserInfo userinfo) {
    }

    @Override // com.tencent.ads.view.AdListener
    public void onLandingViewClosed() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onLandingViewClosed,");
    }

    @Override // com.tencent.ads.view.AdListener
    public void onLandingViewWillPresent() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onLandingViewWillPresent,");
    }

    @Override // com.tencent.ads.view.AdListener
    public void onLandingViewPresented() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onLandingViewPresented,");
    }

    @Override // com.tencent.qqlive.mediaplayer.videoad.IVideoPauseAdBase
    public boolean isAdMidPagePresent() {
        boolean present = false;
        // With no AdView, this logs and reports no landing page.
        if (this.mAdView == null) {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG, "Ad IsAdMidPagePresent adview is null");
        } else {
            present = this.mAdView.hasLandingView();
        }
        return present;
    }

    @Override // com.tencent.qqlive.mediaplayer.videoad.IVideoPauseAdBase
    public void removeAdMidPage() {
        if (this.mAdView == null) {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG, "Ad RemoveAdMidPage adview is null");
        } else if (this.mAdView.hasLandingView()) {
            this.mAdView.closeLandingView();
        }
    }

    @Override // com.tencent.qqlive.mediaplayer.videoad.IVideoPauseAdBase
    public void setAdUiMin(boolean isMinSize) {
        // Ignored when there is no AdView; the next loadAd sets the mini state again from the
        // video info.
        if (this.mAdView != null) {
            this.mAdView.setMiniView(isMinSize);
        }
    }

    @Override // com.tencent.ads.view.AdListener
    public void onGetIvbBreaktime(List list) {
    }

    @Override // com.tencent.ads.view.AdListener
    public void onIvbDestoryed() {
    }
}
