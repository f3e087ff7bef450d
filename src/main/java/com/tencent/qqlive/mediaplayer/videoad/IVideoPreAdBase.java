/*
 * Declares the contract for a pre-roll video ad, obtained through
 * VideoAdFactory.CreateVideoPreAdBase, which returns null when the implementation cannot be built.
 * Callers register a VideoPreAdListener with setVideoAdListener and drive the ad with loadAd,
 * startAd, pauseAd, skipAd and release; preLoadNextAd takes the next episode's video info ahead of
 * time. The listener is the only channel back. Besides playback, error, click and capture events,
 * it is asked a yes-or-no question through isNeedPlayAd and receives separate lists of IVB and
 * mid-roll break times.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;

public interface IVideoPreAdBase {

    /**
     * Same 999 as the mid-roll and post-roll interfaces, declared separately in each, so the
     * copies must be kept in step by hand.
     */
    final public static int AD_UNPACK_ERR = 999;

    public interface VideoPreAdListener {
        // 是否需要广告的回调函数。
        public boolean isNeedPlayAd();

        // 加载广告请求返回的回调函数
        public void onReceivedAd(List adItems, long secondPeriod);

        // 广告预下载完成回调函数
        public void onAdDownloadDone();

        // 广告视频播放前的准备回调函数
        public void onAdPrepared(long nBeginCurPos);

        // 广告视频加载错误回调函数
        public void onPlayAdError(int errorID, int errorid3g);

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

        public void onContinuePrepareing();

        public void  onWarnerTipClick();

        public void onClickDetail();
        
        public void onReceivedIVBAdBreakTime(List adItems);
        
        public void onReceivedMidAdBreakTime(List adItems);
        
        public void onReturnClick(int adid);
        
        public void onLandingViewClosed();
    }

    public void setVideoAdListener(VideoPreAdListener listener);

    /**
     * Declares the checked IllegalAccessException, so every caller must catch or rethrow it.
     */
    public int captureImageInTime(int quality,int captureType)
            throws IllegalAccessException;
    
    // 加载广告
    public void loadAd(TVK_PlayerVideoInfo info, String chid, TVK_UserInfo userInfo);
    
    public void updateUserInfo(TVK_UserInfo userInfo);

    /**
     * 预加载下一集广告
     * @param info 视频信息
     */
    public void preLoadNextAd(TVK_PlayerVideoInfo info, String chid, TVK_UserInfo userInfo);
    
    // 开始播放广告
    public void startAd();

    // 跳过广告
    public void skipAd();

    // 暂停广告
    public void pauseAd();

    // 释放
    public void release();

    public void closeAd();

    public void setAdUiMin(boolean isAdUiMin);
    
    public void onSurfaceCreate();
    
    public void closeAdVideoBySurfaceDestroy();
    
    public long getRemainTime() ;
    
    public long getAdCurrentPosition();
    
    public String getRequestID();
    
    public void removeAdMidPage();
    
    public boolean isPlayState();

    public boolean isPauseState();

    public boolean isContinuePlaying();

    public boolean isFirstPlaying();
    
    public boolean isAdMidPagePresent();
    
    public void onClickPlay();

    public void onClickReturn();
    
}
