/*
 * Declares the contract for a mid-roll video ad. Callers get an implementation from
 * VideoAdFactory.CreateVideoMidAdBase, which returns null when it cannot be built, and register a
 * VideoMidAdListener with setVideoAdListener. They then drive the ad with loadAd, startAd,
 * pauseAd, skipAd and release, and query its state and position. Events come back only through the
 * nested listener: ad receipt, preparation, completion, errors, clicks and frame captures.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;

public interface IVideoMidAdBase {

    /**
     * Holds 999, the same value the pre-roll and post-roll interfaces declare separately; the
     * three copies are independent, so a change has to be made in each.
     */
    final public static int AD_UNPACK_ERR = 999;

    /**
     * Unlike the pre-roll listener, onAdPrepared here reports both a duration and a begin
     * position, and onGetAdError also carries a flag for a 3G access failure.
     */
    public interface VideoMidAdListener {
        public void onReceivedAd(List adItems, long secondPeriod);

        // 广告视频播放前的准备回调函数
        public void onAdPrepared(long duration,long nBeginCurPos);

        // 广告视频加载错误回调函数
        public void onPlayAdError(int nErrorType,int nCloseAdAndContune);

        // 广告视频播放完成回调函数
        public void onAdCompletion(int nLastPosition);

        // 请求广告出错回调函数
        public void onGetAdError(int nCloseVodAd, boolean is3GAccessFailed);

        // 用户点击跳过广告回调函数
        public void onClickSkip(int adid, boolean isCurrentAdSkippable, boolean shouldLoadNextAd);

        //用户抓图回调
        public void  onCaptureSucceed(int quality,long id_,int width,int height,Bitmap bitmap,int captureType);

        //用户抓图回调失败
        public void  onCaptureFailed(int quality,int captureType);

        public void onExitFullScreenClick();

        public void onFullScreenClick();

        public void  onWarnerTipClick();

        public void onClickDetail();

        public void onReturnClick(int adid);

        public void onLandingViewClosed();

        public void onAdCountDownCompletion();
    }

    public void setVideoAdListener(VideoMidAdListener listener);

    /**
     * Declares the checked IllegalAccessException, so every caller must catch or rethrow it; the
     * listener's capture callbacks carry the same quality and captureType arguments as this call.
     */
    public int captureImageInTime(int quality,int captureType)
            throws IllegalAccessException;
    
    // 加载广告
    public void loadAd(int type ,TVK_PlayerVideoInfo info, String chid, TVK_UserInfo userInfo);
	
    public void updateUserInfo(TVK_UserInfo userInfo);

    // 开始播放广告
    public void startAd();

    // 跳过广告
    public void skipAd();

    // 暂停广告
    public void pauseAd();
    public void onSurfaceCreate();
    public boolean isAdMidPagePresent();
    public void removeAdMidPage();

    // 释放
    public void release();

    public void closeAd();

    public long getDuration();
    public long getAdCurrentPosition();
    
    public void setAdUiMin(boolean isAdUiMin);
    
    public void onClickPlay();

    public void onClickReturn();

    public boolean isPlayState();

    public boolean isPauseState();

    public boolean isContinuePlaying();

    public boolean isFirstPlaying();

    public boolean isReadyToStart();
    
    public String getRequestID();
    
    public void pauseCountdown();
    
    public void resumeCountdown();
    
    public void closeAdVideoBySurfaceDestroy();
    
}
