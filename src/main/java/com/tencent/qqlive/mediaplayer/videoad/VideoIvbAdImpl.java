/*
 * Wraps an AdView to request, show and tear down an in-video ad over a player display view, and
 * relays the ad callbacks to one VideoIvbAdListener. The constructor builds the AdView and
 * registers the anonymous AdListener in mAdListener. loadAd turns the video and user info into an
 * AdRequest and hands it to the AdView. When onReceiveAd fires, the AdView is attached to the
 * display view and the player listener is told. release drops the AdView, and the next loadAd
 * builds a fresh one, so loadAd may follow release but the other forwarding methods then do
 * nothing.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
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

public class VideoIvbAdImpl implements IIvbAdBase {
    private static final String FILE_NAME = "VideoIvbAdImpl.java";
    private static final String TAG = "MediaPlayerMgr";
    /**
     * Set to null by release and rebuilt by the next loadAd, with the same context rule as the
     * constructor.
     */
    AdView mAdView;
    private Context mContext;
    /**
     * Display view, cast to ViewGroup to find a context; its concrete class picks the attachTo
     * overload in onReceiveAd.
     */
    IVideoViewBase mDispView;
    /**
     * Player-side listener, null until setVideoIvbAdLisntener; every forwarding callback below
     * checks it for null first.
     */
    IIvbAdBase.VideoIvbAdListener mIvbAdListener = null;
    /**
     * Kept as a field so loadAd can register the same callback object again on an AdView rebuilt
     * after release.
     */
    private AdListener mAdListener = new AdListener() {
        @Override // com.tencent.ads.view.AdListener
        public void onFailed(ErrorCode error) {
            boolean isPlayTheLastOne = false;
            LogUtil.printTag(VideoIvbAdImpl.FILE_NAME, 0, 10, VideoIvbAdImpl.TAG, "onFailed, errcode: " + error.getCode() + " msg: " + error.getMsg());
            if (VideoIvbAdImpl.this.mIvbAdListener != null) {
                IIvbAdBase.VideoIvbAdListener videoIvbAdListener = VideoIvbAdImpl.this.mIvbAdListener;
                int code = error.getCode();
                // Only code 200 is reported with isPlayTheLastOne true. For example, an error with
                // code 200 becomes onGetAdError(200, true), and any other code passes false.
                if (error.getCode() == 200) {
                    isPlayTheLastOne = true;
                }
                videoIvbAdListener.onGetAdError(code, isPlayTheLastOne);
            }
        }

        @Override // com.tencent.ads.view.AdListener
        public void onReceiveAd(AdVideoItem[] playItemList, int breaktime) {
            LogUtil.printTag(VideoIvbAdImpl.FILE_NAME, 0, 40, VideoIvbAdImpl.TAG, "onReceiveAd, ivb ad: " + breaktime);
            // attachTo has one overload per view class, so the display view is cast to whichever
            // it is. A display view of any other type is not attached, but the listener is still
            // told onReceivedAd.
            if (VideoIvbAdImpl.this.mDispView instanceof TVK_PlayerVideoView) {
                VideoIvbAdImpl.this.mAdView.attachTo((TVK_PlayerVideoView) VideoIvbAdImpl.this.mDispView);
            } else if (VideoIvbAdImpl.this.mDispView instanceof TVK_PlayerVideoView_Scroll) {
                VideoIvbAdImpl.this.mAdView.attachTo((TVK_PlayerVideoView_Scroll) VideoIvbAdImpl.this.mDispView);
            }
            if (VideoIvbAdImpl.this.mIvbAdListener != null) {
                VideoIvbAdImpl.this.mIvbAdListener.onReceivedAd();
            }
        }

        @Override // com.tencent.ads.view.AdListener
        public void onPauseAdApplied() {
            if (VideoIvbAdImpl.this.mIvbAdListener != null) {
                VideoIvbAdImpl.this.mIvbAdListener.onPauseAdApplied();
            }
        }

        @Override // com.tencent.ads.view.AdListener
        public void onResumeAdApplied() {
            if (VideoIvbAdImpl.this.mIvbAdListener != null) {
                VideoIvbAdImpl.this.mIvbAdListener.onResumeAdApplied();
            }
        }

        @Override // com.tencent.ads.view.AdListener
        public int getDevice() {
            // The device value given to the ad SDK is the player level from VcSystemInfo.
            return VcSystemInfo.getPlayerLevel();
        }

        @Override // com.tencent.ads.view.AdListener
        public int reportPlayPosition() {
            // Always reports position 0, whatever the playback state.
            return 0;
        }

        @Override // com.tencent.ads.view.AdListener
        public void onSkipAdClicked() {
        }

        @Override // com.tencent.ads.view.AdListener
        public void onReturnClicked() {
        }

        @Override // com.tencent.ads.view.AdListener
        public void onWarnerTipClick() {
        }

        @Override // com.tencent.ads.view.AdListener
        public void onFullScreenClicked() {
            LogUtil.printTag(VideoIvbAdImpl.FILE_NAME, 0, 40, VideoIvbAdImpl.TAG, "onFullScreenClicked");
        }

        @Override // com.tencent.ads.view.AdListener
        public void onGetBreaktime(List breaktime) {
        }

        @Override // com.tencent.ads.view.AdListener
        public void onGetIvbBreaktime(List list) {
        }

        @Override // com.tencent.ads.view.AdListener
        public void onLandingViewClosed() {
            if (VideoIvbAdImpl.this.mIvbAdListener != null) {
                VideoIvbAdImpl.this.mIvbAdListener.onLandingViewClosed();
            }
        }

        @Override // com.tencent.ads.view.AdListener
        public void onLandingViewWillPresent() {
            if (VideoIvbAdImpl.this.mIvbAdListener != null) {
                VideoIvbAdImpl.this.mIvbAdListener.onLandingViewWillPresent();
            }
        }

        @Override // com.tencent.ads.view.AdListener
        public void onLandingViewPresented() {
        }

        @Override // com.tencent.ads.view.AdListener
        public void onIvbDestoryed() {
            // The SDK's destroyed callback reaches the player as onAdCompletion.
            if (VideoIvbAdImpl.this.mIvbAdListener != null) {
                VideoIvbAdImpl.this.mIvbAdListener.onAdCompletion();
            }
        }
    };

    public VideoIvbAdImpl(Context context, IVideoViewBase dispView, Object adServiceHandler) {
        this.mContext = context;
        this.mDispView = dispView;
        // The AdView gets its Context from the display view's root view when there is one,
        // otherwise from the given context. dispView must be a ViewGroup, or the cast throws
        // ClassCastException.
        this.mAdView = new AdView(this.mDispView != null ? ((ViewGroup) this.mDispView).getRootView().getContext() : this.mContext);
        this.mAdView.setAdListener(this.mAdListener);
        // The handler arrives as Object. A failed cast or setter exception is only logged, and
        // construction goes on without a handler.
        try {
            this.mAdView.setAdServieHandler((AdServiceHandler) adServiceHandler);
        } catch (Exception e) {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "setAdServerHandler, error,: " + e.toString());
        }
    }

    @Override // com.tencent.qqlive.mediaplayer.videoad.IIvbAdBase
    public void setVideoIvbAdLisntener(IIvbAdBase.VideoIvbAdListener adListener) {
        this.mIvbAdListener = adListener;
    }

    @Override // com.tencent.qqlive.mediaplayer.videoad.IIvbAdBase
    public void loadAd(int playindex, TVK_PlayerVideoInfo playerVideoInfo, String requestId, TVK_UserInfo userinfo) {
        String vid = playerVideoInfo.getVid();
        String cid = playerVideoInfo.getCid();
        // When vid equals cid, cid is sent blank; for example vid "abc" and cid "abc" give cid "".
        // A null vid leaves cid as it is.
        if (vid != null && vid.equals(cid)) {
            cid = "";
        }
        // The config is looked up by the player's own cid, not the blanked one.
        MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(playerVideoInfo.getCid());
        adConfig.printAdConfig();
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "load ivb Ad, vid: " + vid + " cid: " + cid + ", uin: " + userinfo.getUin() + ", isVip: " + userinfo.isVip() + ", index: " + playindex);
        VideoAdUtils.setAdConfig(playerVideoInfo);
        AdRequest adRequest = new AdRequest(vid, cid, 5);
        // playindex is passed through to the request as its ZC index.
        adRequest.setZCIndex(playindex);
        adRequest.setUin(userinfo.getUin());
        adRequest.setLoginCookie(userinfo.getLoginCookie());
        adRequest.setFmt(requestId);
        adRequest.setTypeId(playerVideoInfo.getTypeID());
        adRequest.setMid(a_2.e(this.mContext));
        adRequest.setSdtfrom(PlayerStrategy.getSdtfrom());
        adRequest.setPlatform(PlayerStrategy.getPlatform());
        // The branch order matters. A config switch that is off forces mode 3 whatever the play
        // type. Otherwise, play type 1 only calls setLive(1) and sets no play mode. Types 3 and 4
        // give mode 4 for hot-point videos and 2 otherwise, and any other type gives 4 or 1 the
        // same way. For example, play type 3, not hot-point, ads on, gives mode 2.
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
        // TextUtils.isEmpty treats null as empty. pu is 0 when both access token and cookie are
        // empty, and isVip is then ignored. Otherwise pu is 2 for VIP and 1 for others. For
        // example, a cookie set and not VIP gives 1.
        if (TextUtils.isEmpty(userinfo.getAccessToken()) && TextUtils.isEmpty(userinfo.getLoginCookie())) {
            adRequest.setPu(0);
        } else if (userinfo.isVip()) {
            adRequest.setPu(2);
        } else {
            adRequest.setPu(1);
        }
        if (this.mAdView == null) {
            this.mAdView = new AdView(this.mDispView != null ? ((ViewGroup) this.mDispView).getRootView().getContext() : this.mContext);
        }
        // Registered on every load, because release clears the listener on the AdView.
        this.mAdView.setAdListener(this.mAdListener);
        // The mini-view state is taken from the video info on each load; setAdUiMin can change it
        // later.
        if (playerVideoInfo.isMiniWindow()) {
            this.mAdView.setMiniView(true);
        } else {
            this.mAdView.setMiniView(false);
        }
        this.mAdView.loadAd(adRequest);
    }

    @Override // com.tencent.qqlive.mediaplayer.videoad.IIvbAdBase
    public void closeAd() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "closeAd");
        // closeAd keeps the reference, so a later loadAd reuses the same AdView.
        if (this.mAdView != null) {
            this.mAdView.close();
        }
    }

    @Override // com.tencent.qqlive.mediaplayer.videoad.IIvbAdBase
    public void release() {
        // Unregisters the callback object and drops the AdView; both are rebuilt by the next
        // loadAd.
        if (this.mAdView != null) {
            this.mAdView.setAdListener(null);
            this.mAdView = null;
        }
    }

    @Override // com.tencent.qqlive.mediaplayer.videoad.IIvbAdBase
    public void setAdUiMin(boolean isMin) {
        if (this.mAdView != null) {
            this.mAdView.setMiniView(isMin);
        }
    }

    @Override // com.tencent.qqlive.mediaplayer.videoad.IIvbAdBase
    public boolean onTouchEvent(View view, MotionEvent event) {
        // Touches are handed to the AdView; false, meaning not consumed, when there is none.
        if (this.mAdView != null) {
            return this.mAdView.onTouchEvent(view, event);
        }
        return false;
    }

    @Override // com.tencent.qqlive.mediaplayer.videoad.IIvbAdBase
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

    @Override // com.tencent.qqlive.mediaplayer.videoad.IIvbAdBase
    public void removeAdMidPage() {
        if (this.mAdView == null) {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG, "Ad RemoveAdMidPage adview is null");
        } else if (this.mAdView.hasLandingView()) {
            this.mAdView.closeLandingView();
        }
    }
}
