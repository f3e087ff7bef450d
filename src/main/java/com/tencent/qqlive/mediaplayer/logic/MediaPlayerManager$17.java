package com.tencent.qqlive.mediaplayer.logic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.tencent.httpproxy.api.FactoryManager;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.videoad.IVideoPreAdBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Pre-roll ad callbacks. Completion, direct skip, play error and ad-fetch error all end with the
 * pre-ad state set to DONE and playVideoAfterAd(false), which hands playback to the main video.
 */
class MediaPlayerManager$17
  implements IVideoPreAdBase.VideoPreAdListener
{
  final MediaPlayerManager this$0;
  
  MediaPlayerManager$17(MediaPlayerManager manager)
  {
    this.this$0 = manager;
  }
  
  public void onAdCompletion(int playTime)
  {
    this.this$0.mReport.setAd_playDuration(playTime);
    this.this$0.mReport.setAd_PlayComplete(60);
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdCompletion ");
    this.this$0.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    this.this$0.mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_AD_PLAY_COMPLETE);
    this.this$0.mAdReportPara.setAd_play_time(playTime);
    this.this$0.mAdReportPara.setDuration(playTime);
    this.this$0.mAdReportPara.setErrcode(0);
    this.this$0.mReport.ReportAdEvent(this.this$0.mContext, this.this$0.mAdReportPara, MediaPlayerManager.mReportSerialNo);
    this.this$0.mNewPlayerQualityReport.preADfinishPlay(playTime);
    // Skip and play-error callbacks may already have released and nulled the ad, so this check
    // stops a second release.
    if (this.this$0.mVideoPreAdBase != null)
    {
      this.this$0.mVideoPreAdBase.release();
      this.this$0.mVideoPreAdBase = null;
    }
    this.this$0.playVideoAfterAd(false);
  }
  
  public void onAdDownloadDone()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdDownloadDone, mMgrState: " + String.valueOf(this.this$0.mMgrState));
    this.this$0.mAdIsDownloadDone = true;
    this.this$0.mNewPlayerQualityReport.onAdDownloadDone();
    // mAdIsDownloadDone stays true even when this early return happens.
    if (FactoryManager.getPlayManager() == null)
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "OnAdDownloadDone, download is null ,return");
      return;
    }
    if (this.this$0.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_CGIED)
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdDownloadDone, start prepared download, mIsPreparedDownload: " + this.this$0.mIsPreparedDownload);
      // The flag makes sure prepareMP4 is called at most once for this play id, even if this
      // callback fires again.
      if (!this.this$0.mIsPreparedDownload)
      {
        this.this$0.mIsPreparedDownload = true;
        FactoryManager.getPlayManager().prepareMP4(this.this$0.mPlayDWID);
        if (MediaPlayerConfig.PlayerConfig.is_allow_preload_video) {
          // The true argument starts preloading the main video while the ad is still on screen.
          // This happens only when the config allows it.
          this.this$0.playVideoAfterAd(true);
        }
      }
    }
  }
  
  public void onAdPrepared(long adDuration)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdPrepared, mgrState: " + String.valueOf(this.this$0.mMgrState));
    // The main video is already running, so the prepared ad is never shown. It is closed, released
    // and marked DONE, and the listener is not told it is ready.
    if (this.this$0.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_RUNNING)
    {
      // When the ad reports isContinuePlaying, all prepare reporting is skipped.
      if (!this.this$0.mVideoPreAdBase.isContinuePlaying())
      {
        this.this$0.mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_AD_PREPARE_SUCCESS);
        // The baseline is set in onReceivedAd. For example, ad received at 1000 ms and prepared at
        // 1800 ms gives 800.
        this.this$0.mAdReportPara.setDuration((int)(System.currentTimeMillis() - this.this$0.mStartBuffAdTime));
        this.this$0.mAdReportPara.setErrcode(0);
        this.this$0.mReport.ReportAdEvent(this.this$0.mContext, this.this$0.mAdReportPara, MediaPlayerManager.mReportSerialNo);
        LogUtil.printTag("MediaPlayerManager.java", 0, 10, "播放量上报", "广告缓冲就绪上报播放量");
        this.this$0.mReport.reportVV(this.this$0.mContext, null, 0, 9, this.this$0.mOnPrepareReport, this.this$0.mReportTypePlayStatus, MediaPlayerManager.mReportSerialNo, this.this$0.mIsHotPlay, this.this$0.mVideoInfo.getExtraParamsMap());
        // This is passed into reportVV, so only the first call sees its earlier value.
        this.this$0.mOnPrepareReport = 1;
        this.this$0.mNewPlayerQualityReport.preADOnprepared();
      }
      this.this$0.mVideoPreAdBase.closeAd();
      this.this$0.mVideoPreAdBase.release();
      this.this$0.mVideoPreAdBase = null;
      this.this$0.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
      return;
    }
    if (!this.this$0.mVideoPreAdBase.isContinuePlaying())
    {
      this.this$0.mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_AD_PREPARE_SUCCESS);
      this.this$0.mAdReportPara.setDuration((int)(System.currentTimeMillis() - this.this$0.mStartBuffAdTime));
      this.this$0.mAdReportPara.setErrcode(0);
      this.this$0.mReport.ReportAdEvent(this.this$0.mContext, this.this$0.mAdReportPara, MediaPlayerManager.mReportSerialNo);
      LogUtil.printTag("MediaPlayerManager.java", 0, 10, "播放量上报", "广告缓冲就绪上报播放量");
      this.this$0.mReport.reportVV(this.this$0.mContext, null, 0, 9, this.this$0.mOnPrepareReport, this.this$0.mReportTypePlayStatus, MediaPlayerManager.mReportSerialNo, this.this$0.mIsHotPlay, this.this$0.mVideoInfo.getExtraParamsMap());
      this.this$0.mOnPrepareReport = 1;
      this.this$0.mNewPlayerQualityReport.preADOnprepared();
      // Only this branch calls onPreAdOnPrepared; the running branch above does not.
      this.this$0.mReport.onPreAdOnPrepared();
    }
    this.this$0.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARED;
    if (this.this$0.mLisMgr != null) {
      this.this$0.mLisMgr.onPreAdPrepared(this.this$0, adDuration);
    }
  }
  
  public void onCaptureFailed(int captureId, int errCode)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "ad onCaptureFailed , errCode: " + errCode);
    Message message = new Message();
    message.what = 900002;
    message.arg1 = captureId;
    message.arg2 = errCode;
    this.this$0.mEventHandler.sendMessage(message);
  }
  
  public void onCaptureSucceed(int captureId, long position, int width, int height, Bitmap bitmap, int extra)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ad onCaptureSucceed , width: " + width + " height: " + height);
    // If building the message or bundle runs out of memory, the capture is reported as failed with
    // error code -2, using the same 900002 message.
    try
    {
      Message message = new Message();
      message.what = 900001;
      message.obj = bitmap;
      Bundle bundle = new Bundle();
      bundle.putInt("id", captureId);
      bundle.putInt("width", width);
      bundle.putInt("height", height);
      message.setData(bundle);
      this.this$0.mEventHandler.sendMessage(message);
      return;
    }
    catch (OutOfMemoryError e)
    {
      Message message = new Message();
      message.what = 900002;
      message.arg1 = captureId;
      message.arg2 = -2;
      this.this$0.mEventHandler.sendMessage(message);
    }
  }
  
  public void onClickSkip(int playDuration, boolean isSkipDirect, boolean isWarnerVideo)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnClickSkip, isskipDirect: " + isSkipDirect + " isWarnerVideo: " + isWarnerVideo);
    // A direct skip ends the ad and starts the video. Otherwise the listener decides. With no
    // listener, nothing changes and the ad keeps playing.
    if (isSkipDirect)
    {
      this.this$0.mReport.setAd_isClickSkip(1);
      this.this$0.mReport.setAd_playDuration(playDuration);
      if (this.this$0.mVideoPreAdBase != null)
      {
        this.this$0.mVideoPreAdBase.release();
        this.this$0.mVideoPreAdBase = null;
      }
      this.this$0.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
      this.this$0.playVideoAfterAd(false);
      return;
    }
    if (this.this$0.mLisMgr != null)
    {
      this.this$0.mReport.setAd_playDuration(playDuration);
      this.this$0.mLisMgr.onAdSkipClick(this.this$0, isWarnerVideo);
      return;
    }
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnClickSkip, skipClickListener is null, resume ad");
  }
  
  public void onClickDetail()
  {
    this.this$0.mReport.setAd_isClickDetail(1);
  }
  
  public void onContinuePrepareing()
  {
    if (this.this$0.mEventHandler != null) {
      // The callback is posted so the listener runs on the event handler's thread. If there is no
      // handler, it is dropped.
      this.this$0.mEventHandler.post(new MediaPlayerManager$17$1(this));
    }
  }
  
  public void onExitFullScreenClick()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnExitFullScreenClick ");
    if (this.this$0.mLisMgr != null) {
      this.this$0.mLisMgr.onAdExitFullScreenClick(this.this$0);
    }
  }
  
  public void onFullScreenClick()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnFullScreenClick ");
    if (this.this$0.mLisMgr != null) {
      this.this$0.mLisMgr.onAdFullScreenClick(this.this$0);
    }
  }
  
  public void onGetAdError(int errCode, boolean isVip)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnGetAdError pre ad: , error: " + errCode + ", isvip: " + isVip);
    // This keeps the VIP flag so the UI can be told the ad was skipped for VIP.
    this.this$0.mIsNeedNotifyUISkipAdForVIP = isVip;
    this.this$0.mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_GETAD_FAILED);
    // Fetch time is measured from mStartGetAdInfoTime, the same baseline onReceivedAd uses.
    this.this$0.mAdReportPara.setDuration((int)(System.currentTimeMillis() - this.this$0.mStartGetAdInfoTime));
    this.this$0.mAdReportPara.setErrcode(errCode);
    this.this$0.mReport.ReportAdEvent(this.this$0.mContext, this.this$0.mAdReportPara, MediaPlayerManager.mReportSerialNo);
    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "播放量上报", "获取广告信息结束上报播放量");
    // The success path in onReceivedAd makes the same report with step 7 and sets the same flag to
    // 1 afterwards.
    this.this$0.mReport.reportVV(this.this$0.mContext, null, errCode, 7, this.this$0.mGetVinfoCompleteReport, this.this$0.mReportTypePlayStatus, MediaPlayerManager.mReportSerialNo, this.this$0.mIsHotPlay, this.this$0.mVideoInfo.getExtraParamsMap());
    this.this$0.mGetVinfoCompleteReport = 1;
    this.this$0.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    this.this$0.playVideoAfterAd(false);
  }
  
  public boolean isNeedPlayAd()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "IsNeedPlayAd, state: " + String.valueOf(this.this$0.mMgrState));
    // A pre-roll is wanted only while the main video is not yet running.
    return this.this$0.mMgrState != MediaPlayerManager.PlayerMgrState.STATE_RUNNING;
  }
  
  public void onLandingViewClosed()
  {
    if (this.this$0.mLisMgr != null) {
      this.this$0.mLisMgr.onLandingViewClosed(this.this$0);
    }
  }
  
  public void onPlayAdError(int errCode, int playTime)
  {
    int eventId = AdReportPara.AD_REPORT_EVENT_AD_PLAY_FAILED;
    // A play time of 0 means the ad never started, so this is reported as a prepare failure rather
    // than a play failure.
    if (playTime == 0) {
      eventId = AdReportPara.AD_REPORT_EVENT_AD_PREPARE_FAILED;
    }
    this.this$0.mAdReportPara.setEventID(eventId);
    this.this$0.mAdReportPara.setAd_play_time(playTime);
    this.this$0.mAdReportPara.setDuration(playTime);
    this.this$0.mAdReportPara.setErrcode(errCode);
    this.this$0.mReport.ReportAdEvent(this.this$0.mContext, this.this$0.mAdReportPara, MediaPlayerManager.mReportSerialNo);
    this.this$0.mReport.setAd_playDuration(playTime);
    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnPlayAdError error: " + errCode);
    this.this$0.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    if (this.this$0.mVideoPreAdBase != null)
    {
      this.this$0.mVideoPreAdBase.release();
      this.this$0.mVideoPreAdBase = null;
    }
    this.this$0.playVideoAfterAd(false);
  }
  
  public void onReceivedAd(List adList, long adDuration)
  {
    this.this$0.mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_GETAD_SUCCESS);
    // adDuration is truncated to int.
    this.this$0.mAdReportPara.setAd_time((int)adDuration);
    this.this$0.mAdReportPara.setDuration((int)(System.currentTimeMillis() - this.this$0.mStartGetAdInfoTime));
    this.this$0.mAdReportPara.setErrcode(0);
    this.this$0.mReport.ReportAdEvent(this.this$0.mContext, this.this$0.mAdReportPara, MediaPlayerManager.mReportSerialNo);
    // mAdReportPara is reused, so every field is set again before the second event. Otherwise
    // values would carry over from the GETAD_SUCCESS report.
    this.this$0.mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_BUFFERAD_START);
    this.this$0.mAdReportPara.setAd_time((int)adDuration);
    this.this$0.mAdReportPara.setDuration(0);
    this.this$0.mAdReportPara.setErrcode(0);
    this.this$0.mReport.ReportAdEvent(this.this$0.mContext, this.this$0.mAdReportPara, MediaPlayerManager.mReportSerialNo);
    // This must be set after the buffer-start report. onAdPrepared measures its duration from it.
    this.this$0.mStartBuffAdTime = System.currentTimeMillis();
    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "播放量上报", "获取广告信息结束上报播放量");
    this.this$0.mReport.reportVV(this.this$0.mContext, null, 0, 7, this.this$0.mGetVinfoCompleteReport, this.this$0.mReportTypePlayStatus, MediaPlayerManager.mReportSerialNo, this.this$0.mIsHotPlay, this.this$0.mVideoInfo.getExtraParamsMap());
    this.this$0.mGetVinfoCompleteReport = 1;
    this.this$0.mReport.setAd_duration((int)adDuration);
    this.this$0.mNewPlayerQualityReport.preADAfterFetchPlayUrl();
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReceivedAd, ");
    this.this$0.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARING;
  }
  
  public void onReceivedMidAdBreakTime(List breakTimes)
  {
    // Each call replaces the whole list. index is the position in the received list, starting at
    // 0. A non-Integer element throws ClassCastException.
    this.this$0.mMidAdBreakTimeList = new ArrayList();
    String times = "";
    int i = 0;
    for (Integer breakTime : (List<Integer>) breakTimes)
    {
      MediaPlayerManager.MidAdBreakTime midAdBreakTime = this.this$0.new MidAdBreakTime();
      midAdBreakTime.adBreakTime = breakTime;
      midAdBreakTime.index = i;
      this.this$0.mMidAdBreakTimeList.add(midAdBreakTime);
      i += 1;
      // The log string keeps a trailing comma. For example, [30, 60] gives "30,60,".
      times = times + breakTime.toString();
      times = times + ",";
    }
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReceivedMidAdBreakTime, breakTime: " + breakTimes.size() + ", times: " + times);
  }
  
  public void onReceivedIVBAdBreakTime(List breakTimes)
  {
    // This works the same way as onReceivedMidAdBreakTime but fills the IVB list.
    this.this$0.mIvbAdBreakTimeList = new ArrayList();
    String times = "";
    int i = 0;
    for (Integer breakTime : (List<Integer>) breakTimes)
    {
      MediaPlayerManager.IvbAdBreakTime ivbAdBreakTime = this.this$0.new IvbAdBreakTime();
      ivbAdBreakTime.adBreakTime = breakTime;
      ivbAdBreakTime.index = i;
      this.this$0.mIvbAdBreakTimeList.add(ivbAdBreakTime);
      i += 1;
      times = times + breakTime.toString();
      times = times + ",";
    }
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReceivedIVBAdBreakTime, breakTime: " + breakTimes.size() + ", times: " + times);
  }
  
  public void onReturnClick(int playTime)
  {
    this.this$0.mReport.setAd_isClickStop(1);
    this.this$0.mReport.setAd_playDuration(playTime);
    this.this$0.reportAdReturn(playTime);
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReturnClick ");
    this.this$0.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    if (this.this$0.mVideoPreAdBase != null)
    {
      this.this$0.mVideoPreAdBase.release();
      this.this$0.mVideoPreAdBase = null;
    }
    // The download is stopped only for a valid id. Clearing the play listener and setting the id
    // to -1 keeps a later stop from reusing it.
    if ((this.this$0.mPlayDWID > 0) && (FactoryManager.getPlayManager() != null))
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReturnClick FacadeFactory.getFacade(FacadeFactory.NONP2P).stopPlay(mPlayID=%d)", this.this$0.mPlayDWID);
      FactoryManager.getPlayManager().stopPlay(this.this$0.mPlayDWID);
      FactoryManager.getPlayManager().setPlayListener(null);
      this.this$0.mPlayDWID = -1;
    }
    // The manager is reset before the listener is told, so the listener sees the reset state.
    this.this$0.reset();
    if (this.this$0.mLisMgr != null) {
      this.this$0.mLisMgr.onAdReturnClick(this.this$0);
    }
  }
  
  public void onWarnerTipClick()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnWarnerTipClick");
    if (this.this$0.mLisMgr != null) {
      this.this$0.mLisMgr.onAdWarnerTipClick(this.this$0);
    } else {
      LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnWarnerTipClick, listener is null");
    }
  }
}
