/*
 * Declares the contract for a post-roll video ad, obtained through
 * VideoAdFactory.CreateVideoPostrollAdBase, which returns null when the implementation cannot be
 * built. A VideoPostrollAdListener registered with setVideoAdListener receives ad, playback,
 * error, click and capture events. Callers drive the ad through loadAd, preparedAd, startAd,
 * pauseAd, skipAd, cancelAd and release. Compared with the pre-roll and mid-roll contracts, it
 * adds explicit preparation, cancellation, havePostrollAd and informVideoFinish, and its loadAd
 * takes no type argument.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;

public interface IVideoPostrollAdBase {

    /**
     * Duplicates the 999 declared in the mid-roll and pre-roll interfaces; each copy must be
     * changed on its own.
     */
    final public static int AD_UNPACK_ERR = 999;

    public interface VideoPostrollAdListener {
        /**
         * Reports the received items with an int flag rather than the long period the pre-roll and
         * mid-roll listeners pass, so one class implementing several of these listeners cannot
         * share a single onReceivedAd.
         */
        public void onReceivedAd(List adItems, int nPlayIfError);

        // 广告视频播放前的准备回调函数
        public void onAdPrepared(long duration);

        // 广告视频加载错误回调函数
        public void onPlayAdError(int nErrorType,int nCloseAdAndContune);

        // 广告视频播放完成回调函数
        public void onAdCompletion(int nLastPosition);

        // 请求广告出错回调函数
        public void onGetAdError(int nCloseVodAd);

        // 用户点击跳过广告回调函数
        public void onClickSkip(int adid, boolean isCurrentAdSkippable, boolean shouldLoadNextAd);

        //用户抓图回调
        public void  onCaptureSucceed(int quality,long id_,int width,int height,Bitmap bitmap,int captureType);

        //用户抓图回调失败
        public void  onCaptureFailed(int quality,int captureType);

        public void onExitFullScreenClick();

        public void onFullScreenClick();

        public void onContinuePrepareing();

        public void  onWarnerTipClick();

        public void onClickDetail();

        public void onReturnClick(int type);

        public void onLandingViewClosed();
    }

    public void setVideoAdListener(VideoPostrollAdListener listener);

    /**
     * Declares the checked IllegalAccessException, as the pre-roll and mid-roll versions do.
     */
    public int captureImageInTime(int quality,int captureType)
            throws IllegalAccessException;
    
    // 加载广告
    public void loadAd(TVK_PlayerVideoInfo info, String chid, TVK_UserInfo userInfo);
    
    public void updateUserInfo(TVK_UserInfo userInfo);

    // 准备广告
    public void preparedAd();
    // 开始播放广告
    public void startAd();

    // 跳过广告
    public void skipAd();

    // 暂停广告
    public void pauseAd();
    
    // 取消广告
    public void cancelAd();

    // 释放
    public void release();

    public void closeAd();

    public long getAdDuration();

    public long getAdCurrentPosition();

    public void setAdUiMin(boolean isAdUiMin);
    
    public void onClickReturn();

    public boolean isPlayState();

    public boolean isPauseState();

    public boolean isContinuePlaying();

    public boolean isFirstPlaying();

    public boolean havePostrollAd();

    public void onSurfaceCreate();

    public void closeAdVideoBySurfaceDestroy();
    
    public boolean isAdMidPagePresent();
    
    public void informVideoFinish();
    
    public void removeAdMidPage();
}
