/*
 * Receives the pre-roll ad SDK's callbacks for one MediaPlayerManager and turns them into changes
 * of that manager's fields. mPreAdState becomes PREPARING when an ad is received and PREPARED once
 * the ad is buffered. Completion, errors, a direct skip and a return click set it to DONE, and
 * every path except the return click then calls playVideoAfterAd(false) to start the video. Timing
 * reports depend on call order: mStartGetAdInfoTime is read when the ad info or its error arrives,
 * and mStartBuffAdTime, stamped in onReceivedAd, is read in onAdPrepared. UI clicks go to mLisMgr
 * when one is set, and capture results go to mEventHandler as messages.
 */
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

class PreAdListener
  implements IVideoPreAdBase.VideoPreAdListener
{
  /**
   * Every callback reads and writes this manager's fields, and the posted tasks reach the manager
   * through this field.
   */
  final MediaPlayerManager manager;
  
  PreAdListener(MediaPlayerManager manager)
  {
    this.manager = manager;
  }
  
  /**
   * Ends the ad normally: it records the played time in both report objects, marks the ad done,
   * releases and clears the ad object, then starts the video with false. The preload path in
   * onAdDownloadDone passes true instead.
   */
  public void onAdCompletion(int playTime)
  {
    this.manager.mReport.setAd_playDuration(playTime);
    this.manager.mReport.setAd_PlayComplete(60);
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdCompletion ");
    this.manager.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    this.manager.mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_AD_PLAY_COMPLETE);
    this.manager.mAdReportPara.setAd_play_time(playTime);
    this.manager.mAdReportPara.setDuration(playTime);
    this.manager.mAdReportPara.setErrcode(0);
    this.manager.mReport.ReportAdEvent(this.manager.mContext, this.manager.mAdReportPara, MediaPlayerManager.mReportSerialNo);
    this.manager.mNewPlayerQualityReport.preADfinishPlay(playTime);
    if (this.manager.mVideoPreAdBase != null)
    {
      this.manager.mVideoPreAdBase.release();
      this.manager.mVideoPreAdBase = null;
    }
    this.manager.playVideoAfterAd(false);
  }
  
  /**
   * mAdIsDownloadDone is set first, so it is true even when the check below returns because no
   * download manager exists.
   */
  public void onAdDownloadDone()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdDownloadDone, mMgrState: " + String.valueOf(this.manager.mMgrState));
    this.manager.mAdIsDownloadDone = true;
    this.manager.mNewPlayerQualityReport.onAdDownloadDone();
    if (FactoryManager.getPlayManager() == null)
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "OnAdDownloadDone, download is null ,return");
      return;
    }
    // The main video's MP4 download is prepared only in STATE_CGIED. mIsPreparedDownload makes
    // this happen at most once until the flag is cleared, even if the callback repeats.
    if (this.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_CGIED)
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdDownloadDone, start prepared download, mIsPreparedDownload: " + this.manager.mIsPreparedDownload);
      if (!this.manager.mIsPreparedDownload)
      {
        this.manager.mIsPreparedDownload = true;
        FactoryManager.getPlayManager().prepareMP4(this.manager.mPlayDWID);
        // With preloading allowed by the config, playVideoAfterAd(true) is called here already,
        // while the ad-ending paths call it with false.
        if (MediaPlayerConfig.PlayerConfig.is_allow_preload_video) {
          this.manager.playVideoAfterAd(true);
        }
      }
    }
  }
  
  /**
   * Called when the ad is buffered. The prepare-success event and the VV report are sent only when
   * isContinuePlaying is false. Their duration is measured from mStartBuffAdTime: stamped at 1000
   * and prepared at 1800, it reports 800.
   */
  public void onAdPrepared(long adDuration)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdPrepared, mgrState: " + String.valueOf(this.manager.mMgrState));
    // If the main video is already running, the ready ad is closed, released and marked done
    // instead of being shown, and mLisMgr is not told.
    if (this.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_RUNNING)
    {
      if (!this.manager.mVideoPreAdBase.isContinuePlaying())
      {
        this.manager.mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_AD_PREPARE_SUCCESS);
        this.manager.mAdReportPara.setDuration((int)(System.currentTimeMillis() - this.manager.mStartBuffAdTime));
        this.manager.mAdReportPara.setErrcode(0);
        this.manager.mReport.ReportAdEvent(this.manager.mContext, this.manager.mAdReportPara, MediaPlayerManager.mReportSerialNo);
        LogUtil.printTag("MediaPlayerManager.java", 0, 10, "播放量上报", "广告缓冲就绪上报播放量");
        this.manager.mReport.reportVV(this.manager.mContext, null, 0, 9, this.manager.mOnPrepareReport, this.manager.mReportTypePlayStatus, MediaPlayerManager.mReportSerialNo, this.manager.mIsHotPlay, this.manager.mVideoInfo.getExtraParamsMap());
        // reportVV received the previous mOnPrepareReport value; setting it to 1 makes later calls
        // pass 1.
        this.manager.mOnPrepareReport = 1;
        this.manager.mNewPlayerQualityReport.preADOnprepared();
      }
      this.manager.mVideoPreAdBase.closeAd();
      this.manager.mVideoPreAdBase.release();
      this.manager.mVideoPreAdBase = null;
      this.manager.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
      return;
    }
    if (!this.manager.mVideoPreAdBase.isContinuePlaying())
    {
      this.manager.mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_AD_PREPARE_SUCCESS);
      this.manager.mAdReportPara.setDuration((int)(System.currentTimeMillis() - this.manager.mStartBuffAdTime));
      this.manager.mAdReportPara.setErrcode(0);
      this.manager.mReport.ReportAdEvent(this.manager.mContext, this.manager.mAdReportPara, MediaPlayerManager.mReportSerialNo);
      LogUtil.printTag("MediaPlayerManager.java", 0, 10, "播放量上报", "广告缓冲就绪上报播放量");
      this.manager.mReport.reportVV(this.manager.mContext, null, 0, 9, this.manager.mOnPrepareReport, this.manager.mReportTypePlayStatus, MediaPlayerManager.mReportSerialNo, this.manager.mIsHotPlay, this.manager.mVideoInfo.getExtraParamsMap());
      this.manager.mOnPrepareReport = 1;
      this.manager.mNewPlayerQualityReport.preADOnprepared();
      // Only this path also tells mReport that the pre-ad is prepared.
      this.manager.mReport.onPreAdOnPrepared();
    }
    // The state is set before the listener is called, so a listener that reads mPreAdState sees
    // PREPARED.
    this.manager.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARED;
    if (this.manager.mLisMgr != null) {
      this.manager.mLisMgr.onPreAdPrepared(this.manager, adDuration);
    }
  }
  
  /**
   * Sends a failed frame capture to the manager's handler as a message with the capture id and
   * error code, so it is handled on the handler's thread.
   */
  public void onCaptureFailed(int captureId, int errCode)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "ad onCaptureFailed , errCode: " + errCode);
    Message message = new Message();
    message.what = 900002;
    message.arg1 = captureId;
    message.arg2 = errCode;
    this.manager.mEventHandler.sendMessage(message);
  }
  
  /**
   * The captured bitmap is the message object, and the id, width and height go in a bundle.
   */
  public void onCaptureSucceed(int captureId, long position, int width, int height, Bitmap bitmap, int extra)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ad onCaptureSucceed , width: " + width + " height: " + height);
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
      this.manager.mEventHandler.sendMessage(message);
      return;
    }
    catch (OutOfMemoryError e)
    {
      // If memory runs out while the message is built, the failure code that onCaptureFailed uses
      // is sent instead, with -2 as the error.
      Message message = new Message();
      message.what = 900002;
      message.arg1 = captureId;
      message.arg2 = -2;
      this.manager.mEventHandler.sendMessage(message);
    }
  }
  
  /**
   * A direct skip ends the ad at once and starts the video. Otherwise the decision goes to mLisMgr
   * with the warner flag, and with no listener only a log line is written.
   */
  public void onClickSkip(int playDuration, boolean isSkipDirect, boolean isWarnerVideo)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnClickSkip, isskipDirect: " + isSkipDirect + " isWarnerVideo: " + isWarnerVideo);
    if (isSkipDirect)
    {
      this.manager.mReport.setAd_isClickSkip(1);
      this.manager.mReport.setAd_playDuration(playDuration);
      if (this.manager.mVideoPreAdBase != null)
      {
        this.manager.mVideoPreAdBase.release();
        this.manager.mVideoPreAdBase = null;
      }
      this.manager.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
      this.manager.playVideoAfterAd(false);
      return;
    }
    if (this.manager.mLisMgr != null)
    {
      this.manager.mReport.setAd_playDuration(playDuration);
      this.manager.mLisMgr.onAdSkipClick(this.manager, isWarnerVideo);
      return;
    }
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnClickSkip, skipClickListener is null, resume ad");
  }
  
  public void onClickDetail()
  {
    this.manager.mReport.setAd_isClickDetail(1);
  }
  
  /**
   * Posting to mEventHandler makes mLisMgr hear the notice on the handler's thread; with no
   * handler the notice is dropped.
   */
  public void onContinuePrepareing()
  {
    if (this.manager.mEventHandler != null) {
      this.manager.mEventHandler.post(new PreAdContinuePreparingTask(this));
    }
  }
  
  /**
   * Full-screen clicks, like the other UI callbacks below, are forwarded only when mLisMgr is set.
   */
  public void onExitFullScreenClick()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnExitFullScreenClick ");
    if (this.manager.mLisMgr != null) {
      this.manager.mLisMgr.onAdExitFullScreenClick(this.manager);
    }
  }
  
  public void onFullScreenClick()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnFullScreenClick ");
    if (this.manager.mLisMgr != null) {
      this.manager.mLisMgr.onAdFullScreenClick(this.manager);
    }
  }
  
  /**
   * Fetching the ad failed. The VIP flag is kept for the UI, and the failure is reported with the
   * time since mStartGetAdInfoTime. The video then starts as if the ad had ended.
   */
  public void onGetAdError(int errCode, boolean isVip)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnGetAdError pre ad: , error: " + errCode + ", isvip: " + isVip);
    this.manager.mIsNeedNotifyUISkipAdForVIP = isVip;
    this.manager.mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_GETAD_FAILED);
    this.manager.mAdReportPara.setDuration((int)(System.currentTimeMillis() - this.manager.mStartGetAdInfoTime));
    this.manager.mAdReportPara.setErrcode(errCode);
    this.manager.mReport.ReportAdEvent(this.manager.mContext, this.manager.mAdReportPara, MediaPlayerManager.mReportSerialNo);
    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "播放量上报", "获取广告信息结束上报播放量");
    // This is the same VV step as in onReceivedAd, with the error code in place of 0, and
    // mGetVinfoCompleteReport is set to 1 afterwards.
    this.manager.mReport.reportVV(this.manager.mContext, null, errCode, 7, this.manager.mGetVinfoCompleteReport, this.manager.mReportTypePlayStatus, MediaPlayerManager.mReportSerialNo, this.manager.mIsHotPlay, this.manager.mVideoInfo.getExtraParamsMap());
    this.manager.mGetVinfoCompleteReport = 1;
    this.manager.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    this.manager.playVideoAfterAd(false);
  }
  
  /**
   * The SDK asks whether to show an ad; the answer is yes in every manager state except
   * STATE_RUNNING.
   */
  public boolean isNeedPlayAd()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "IsNeedPlayAd, state: " + String.valueOf(this.manager.mMgrState));
    return this.manager.mMgrState != MediaPlayerManager.PlayerMgrState.STATE_RUNNING;
  }
  
  public void onLandingViewClosed()
  {
    if (this.manager.mLisMgr != null) {
      this.manager.mLisMgr.onLandingViewClosed(this.manager);
    }
  }
  
  /**
   * A playTime of 0 is reported as a prepare failure and any other value as a play failure:
   * playTime 0 gives AD_REPORT_EVENT_AD_PREPARE_FAILED, and 5 gives
   * AD_REPORT_EVENT_AD_PLAY_FAILED.
   */
  public void onPlayAdError(int errCode, int playTime)
  {
    int eventId = AdReportPara.AD_REPORT_EVENT_AD_PLAY_FAILED;
    if (playTime == 0) {
      eventId = AdReportPara.AD_REPORT_EVENT_AD_PREPARE_FAILED;
    }
    this.manager.mAdReportPara.setEventID(eventId);
    this.manager.mAdReportPara.setAd_play_time(playTime);
    this.manager.mAdReportPara.setDuration(playTime);
    this.manager.mAdReportPara.setErrcode(errCode);
    this.manager.mReport.ReportAdEvent(this.manager.mContext, this.manager.mAdReportPara, MediaPlayerManager.mReportSerialNo);
    this.manager.mReport.setAd_playDuration(playTime);
    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnPlayAdError error: " + errCode);
    this.manager.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    if (this.manager.mVideoPreAdBase != null)
    {
      this.manager.mVideoPreAdBase.release();
      this.manager.mVideoPreAdBase = null;
    }
    this.manager.playVideoAfterAd(false);
  }
  
  /**
   * The ad info arrived. The one mAdReportPara is used twice: first for a get-ad success event
   * timed from mStartGetAdInfoTime, then for a buffer-start event with duration 0, so its fields
   * are set again before each ReportAdEvent.
   */
  public void onReceivedAd(List adList, long adDuration)
  {
    this.manager.mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_GETAD_SUCCESS);
    this.manager.mAdReportPara.setAd_time((int)adDuration);
    this.manager.mAdReportPara.setDuration((int)(System.currentTimeMillis() - this.manager.mStartGetAdInfoTime));
    this.manager.mAdReportPara.setErrcode(0);
    this.manager.mReport.ReportAdEvent(this.manager.mContext, this.manager.mAdReportPara, MediaPlayerManager.mReportSerialNo);
    this.manager.mAdReportPara.setEventID(AdReportPara.AD_REPORT_EVENT_BUFFERAD_START);
    this.manager.mAdReportPara.setAd_time((int)adDuration);
    this.manager.mAdReportPara.setDuration(0);
    this.manager.mAdReportPara.setErrcode(0);
    this.manager.mReport.ReportAdEvent(this.manager.mContext, this.manager.mAdReportPara, MediaPlayerManager.mReportSerialNo);
    // onAdPrepared measures the ad's buffering time from this stamp.
    this.manager.mStartBuffAdTime = System.currentTimeMillis();
    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "播放量上报", "获取广告信息结束上报播放量");
    this.manager.mReport.reportVV(this.manager.mContext, null, 0, 7, this.manager.mGetVinfoCompleteReport, this.manager.mReportTypePlayStatus, MediaPlayerManager.mReportSerialNo, this.manager.mIsHotPlay, this.manager.mVideoInfo.getExtraParamsMap());
    this.manager.mGetVinfoCompleteReport = 1;
    this.manager.mReport.setAd_duration((int)adDuration);
    this.manager.mNewPlayerQualityReport.preADAfterFetchPlayUrl();
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReceivedAd, ");
    // PREPARING lasts until onAdPrepared sets PREPARED or a finishing callback sets DONE.
    this.manager.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARING;
  }
  
  /**
   * Replaces the manager's mid-ad list on each call, and each entry keeps its break time and its
   * position in the SDK's list. Every element must be an Integer. For [30, 90] the list holds (30,
   * index 0) and (90, index 1), and the log shows "30,90,".
   */
  public void onReceivedMidAdBreakTime(List breakTimes)
  {
    this.manager.mMidAdBreakTimeList = new ArrayList();
    String times = "";
    int i = 0;
    for (Integer breakTime : (List<Integer>) breakTimes)
    {
      MediaPlayerManager.MidAdBreakTime midAdBreakTime = this.manager.new MidAdBreakTime();
      midAdBreakTime.adBreakTime = breakTime;
      midAdBreakTime.index = i;
      this.manager.mMidAdBreakTimeList.add(midAdBreakTime);
      i += 1;
      times = times + breakTime.toString();
      times = times + ",";
    }
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReceivedMidAdBreakTime, breakTime: " + breakTimes.size() + ", times: " + times);
  }
  
  /**
   * Works like onReceivedMidAdBreakTime, but fills the IVB break list.
   */
  public void onReceivedIVBAdBreakTime(List breakTimes)
  {
    this.manager.mIvbAdBreakTimeList = new ArrayList();
    String times = "";
    int i = 0;
    for (Integer breakTime : (List<Integer>) breakTimes)
    {
      MediaPlayerManager.IvbAdBreakTime ivbAdBreakTime = this.manager.new IvbAdBreakTime();
      ivbAdBreakTime.adBreakTime = breakTime;
      ivbAdBreakTime.index = i;
      this.manager.mIvbAdBreakTimeList.add(ivbAdBreakTime);
      i += 1;
      times = times + breakTime.toString();
      times = times + ",";
    }
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReceivedIVBAdBreakTime, breakTime: " + breakTimes.size() + ", times: " + times);
  }
  
  /**
   * The user left from the ad. The ad is marked done and released, the main video's download is
   * stopped, and the manager is reset before the listener is told.
   */
  public void onReturnClick(int playTime)
  {
    this.manager.mReport.setAd_isClickStop(1);
    this.manager.mReport.setAd_playDuration(playTime);
    this.manager.reportAdReturn(playTime);
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReturnClick ");
    this.manager.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    if (this.manager.mVideoPreAdBase != null)
    {
      this.manager.mVideoPreAdBase.release();
      this.manager.mVideoPreAdBase = null;
    }
    // The download is stopped only for an id above 0 and when a download manager exists. Clearing
    // its listener and setting the id to -1 keep a later call from stopping it again.
    if ((this.manager.mPlayDWID > 0) && (FactoryManager.getPlayManager() != null))
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReturnClick FacadeFactory.getFacade(FacadeFactory.NONP2P).stopPlay(mPlayID=%d)", this.manager.mPlayDWID);
      FactoryManager.getPlayManager().stopPlay(this.manager.mPlayDWID);
      FactoryManager.getPlayManager().setPlayListener(null);
      this.manager.mPlayDWID = -1;
    }
    // reset runs before onAdReturnClick, so the listener sees a manager that is already reset.
    this.manager.reset();
    if (this.manager.mLisMgr != null) {
      this.manager.mLisMgr.onAdReturnClick(this.manager);
    }
  }
  
  /**
   * Forwards the warner tip click to mLisMgr; with none set, only a log line is written.
   */
  public void onWarnerTipClick()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnWarnerTipClick");
    if (this.manager.mLisMgr != null) {
      this.manager.mLisMgr.onAdWarnerTipClick(this.manager);
    } else {
      LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnWarnerTipClick, listener is null");
    }
  }
}
