/*
 * Runs the mid-roll ad lifecycle for the manager through its shared fields. mMidAdState goes to
 * preparing when ads arrive, prepared when the countdown starts, playing when the ad starts, and
 * done on completion, errors, skip or return. When the countdown ends, the main video is paused
 * and the ad started. If the video was already paused, that is recorded in mIsPauseBeforeMidAdPlay
 * instead. When the ad ends, fails or is skipped directly, the video is restarted only if that
 * flag is false, the flag is cleared, and mMidAdBase is released. User-facing events are forwarded
 * to mLisMgr when it is set.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.videoad.IVideoMidAdBase;

import java.util.List;

class MidAdListener
  implements IVideoMidAdBase.VideoMidAdListener
{
  final MediaPlayerManager manager;
  
  MidAdListener(MediaPlayerManager manager)
  {
    this.manager = manager;
  }
  
  public void onReceivedAd(List adList, long adDuration)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReceivedMidAd, ");
    // Only the state changes here; the ad list and its duration are not used.
    this.manager.mMidAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARING;
  }
  
  public void onGetAdError(int errorCode, boolean is3GAccessFailed)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnGetMidAdError post ad: , error: " + errorCode);
    this.manager.mMidAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    // The saved pre-interruption state and the paused flag go back to their idle values alongside
    // the done state.
    this.manager.mMidAdLastStateBeforeInterrunpt = MediaPlayerManager.VideoAdState.AD_STATE_NONE;
    this.manager.mIsPauseBeforeMidAdPlay = false;
    if (this.manager.mMidAdBase != null)
    {
      this.manager.mMidAdBase.release();
      this.manager.mMidAdBase = null;
    }
  }
  
  public void onPlayAdError(int errorCode, int extra)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnPlayMidAdError error: " + errorCode);
    this.manager.mMidAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    this.manager.mMidAdLastStateBeforeInterrunpt = MediaPlayerManager.VideoAdState.AD_STATE_NONE;
    try
    {
      // The main video is resumed only when the manager is prepared or running, and the manager is
      // then marked running. In any other state nothing changes and the case is only logged. A
      // true mIsPauseBeforeMidAdPlay means the video was paused before the ad, so it stays paused.
      if ((this.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_PREPARED) || (this.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_RUNNING))
      {
        this.manager.mMgrState = MediaPlayerManager.PlayerMgrState.STATE_RUNNING;
        this.manager.mIsContinuePlay = false;
        if (!this.manager.mIsPauseBeforeMidAdPlay) {
          // If the player is null or start throws, the exception lands in the catch below and is
          // only logged.
          this.manager.mMediaPlayer.start();
        }
      }
      else
      {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnPlayMidAdError, mgr state error, so wait!, state: " + String.valueOf(this.manager.mMgrState));
      }
    }
    catch (Exception e)
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnPlayMidAdError, Resume exception: " + e.toString());
    }
    // The flag is cleared only after the resume check above, which reads it.
    this.manager.mIsPauseBeforeMidAdPlay = false;
    if (this.manager.mMidAdBase != null)
    {
      this.manager.mMidAdBase.release();
      this.manager.mMidAdBase = null;
    }
    // The listener is told the mid ad completed even when it failed to play, so both outcomes
    // reach the UI the same way.
    if (this.manager.mLisMgr != null) {
      this.manager.mLisMgr.onMidAdPlayCompleted(this.manager);
    }
  }
  
  public void onAdPrepared(long countdown, long adDuration)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnMidAdPrepared, mgrState: " + String.valueOf(this.manager.mMgrState));
    this.manager.mMidAdState = MediaPlayerManager.VideoAdState.AD_STATE_PREPARED;
    // Any pause ad on screen is closed before the countdown is handed to the listener.
    if (this.manager.mPauseAdBase != null) {
      this.manager.mPauseAdBase.closeAd();
    }
    if (this.manager.mLisMgr != null) {
      this.manager.mLisMgr.onMidAdStartCountdown(this.manager, countdown, adDuration);
    }
  }
  
  public void onAdCountDownCompletion()
  {
    // Once mMidAdBase has been released, for example after an error, a direct skip or a return
    // click, there is no ad left to start.
    if (this.manager.mMidAdBase == null) {
      return;
    }
    // In continue-playing mode the ad is not started here. The pause ad is closed, and the UI is
    // told the video is prepared and that the countdown ended, with the ad's duration.
    if (this.manager.mMidAdBase.isContinuePlaying())
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdCountDownCompletion, IsContinuePlaying, notify UI");
      if (this.manager.mPauseAdBase != null) {
        this.manager.mPauseAdBase.closeAd();
      }
      if (this.manager.mLisMgr != null) {
        this.manager.mLisMgr.onVideoPrepared(this.manager);
      }
      if (this.manager.mLisMgr != null) {
        this.manager.mLisMgr.onMidAdEndCountdown(this.manager, this.manager.mMidAdBase.getDuration());
      }
      return;
    }
    if (this.manager.mMediaPlayer != null)
    {
      long position = this.manager.mMediaPlayer.getCurrentPostion();
      // A video that is already paused is left paused and flagged, so completion, error or a
      // direct skip won't restart it. A playing video is paused for the ad, and a failed pause is
      // only logged.
      if (this.manager.mMediaPlayer.isPauseing())
      {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdCountDownCompletion, pause state, position: " + position + ", breakPosition: " + this.manager.mCurMidAdBreakTime.adBreakTime);
        this.manager.mIsPauseBeforeMidAdPlay = true;
      }
      else
      {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdCountDownCompletion, start mid ad, position: " + position + ", breakPosition: " + this.manager.mCurMidAdBreakTime.adBreakTime);
        try
        {
          this.manager.mMediaPlayer.pause();
        }
        catch (Exception e)
        {
          LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdCountDownCompletion, pause exception: " + e.toString());
        }
      }
    }
    else
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnAdCountDownCompletion, start mid ad, mediaplayer is null");
    }
    if (this.manager.mPauseAdBase != null) {
      this.manager.mPauseAdBase.closeAd();
    }
    // The state is set to playing just before the ad is started.
    if (this.manager.mMidAdBase != null)
    {
      this.manager.mMidAdState = MediaPlayerManager.VideoAdState.AD_STATE_PLAYING;
      this.manager.mMidAdBase.startAd();
    }
    if (this.manager.mLisMgr != null) {
      this.manager.mLisMgr.onMidAdEndCountdown(this.manager, this.manager.mMidAdBase.getDuration());
    }
  }
  
  public void onAdCompletion(int code)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnMidAdCompletion, mgrState: " + String.valueOf(this.manager.mMgrState));
    // Follows the same resume-and-release path as onPlayAdError, ending with onMidAdPlayCompleted.
    this.manager.mMidAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    this.manager.mMidAdLastStateBeforeInterrunpt = MediaPlayerManager.VideoAdState.AD_STATE_NONE;
    try
    {
      if ((this.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_PREPARED) || (this.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_RUNNING))
      {
        this.manager.mMgrState = MediaPlayerManager.PlayerMgrState.STATE_RUNNING;
        this.manager.mIsContinuePlay = false;
        if (!this.manager.mIsPauseBeforeMidAdPlay) {
          this.manager.mMediaPlayer.start();
        }
      }
      else
      {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnMidAdCompletion, mgr state error, so wait!, state: " + String.valueOf(this.manager.mMgrState));
      }
    }
    catch (Exception e)
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnMidAdCompletion, Resume exception: " + e.toString());
    }
    this.manager.mIsPauseBeforeMidAdPlay = false;
    if (this.manager.mMidAdBase != null)
    {
      this.manager.mMidAdBase.release();
      this.manager.mMidAdBase = null;
    }
    if (this.manager.mLisMgr != null) {
      this.manager.mLisMgr.onMidAdPlayCompleted(this.manager);
    }
  }
  
  public void onClickDetail() {}
  
  public void onClickSkip(int adType, boolean isSkipDirect, boolean isWarnerVideo)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnClickSkip, isskipDirect: " + isSkipDirect + " isWarnerVideo: " + isWarnerVideo);
    // A direct skip ends the ad here: release, mark done, resume unless the video was paused
    // beforehand, and report completion. Unlike onAdCompletion, mMgrState is set to running
    // whatever its current value. Without a direct skip, the decision goes to the listener through
    // onAdSkipClick.
    if (isSkipDirect)
    {
      if (this.manager.mMidAdBase != null)
      {
        this.manager.mMidAdBase.release();
        this.manager.mMidAdBase = null;
      }
      this.manager.mMidAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
      this.manager.mMidAdLastStateBeforeInterrunpt = MediaPlayerManager.VideoAdState.AD_STATE_NONE;
      try
      {
        this.manager.mMgrState = MediaPlayerManager.PlayerMgrState.STATE_RUNNING;
        this.manager.mIsContinuePlay = false;
        if (!this.manager.mIsPauseBeforeMidAdPlay) {
          this.manager.mMediaPlayer.start();
        }
      }
      catch (Exception e)
      {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnMidAdCompletion, Resume exception: " + e.toString());
      }
      this.manager.mIsPauseBeforeMidAdPlay = false;
      if (this.manager.mLisMgr != null) {
        this.manager.mLisMgr.onMidAdPlayCompleted(this.manager);
      }
    }
    else if (this.manager.mLisMgr != null)
    {
      this.manager.mLisMgr.onAdSkipClick(this.manager, isWarnerVideo);
    }
    else
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnClickSkip, lis is null, SkipAD");
    }
  }
  
  public void onReturnClick(int adType)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnReturnClick post");
    // Returning from the ad does more than end the ad. The main video is stopped and the whole
    // manager is reset before the listener hears of the click.
    this.manager.mMidAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    this.manager.mMidAdLastStateBeforeInterrunpt = MediaPlayerManager.VideoAdState.AD_STATE_NONE;
    if (this.manager.mMidAdBase != null)
    {
      this.manager.mMidAdBase.release();
      this.manager.mMidAdBase = null;
    }
    if (this.manager.mMediaPlayer != null) {
      try
      {
        this.manager.mMediaPlayer.stop();
      }
      catch (Exception e)
      {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnClickSkip, pause exception: " + e.toString());
      }
    }
    // reset runs after stop. A failed stop is only logged and does not prevent the reset.
    this.manager.reset();
    if (this.manager.mLisMgr != null) {
      this.manager.mLisMgr.onAdReturnClick(this.manager);
    }
  }
  
  public void onFullScreenClick()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnFullScreenClick ");
    if (this.manager.mLisMgr != null) {
      this.manager.mLisMgr.onAdFullScreenClick(this.manager);
    }
  }
  
  public void onExitFullScreenClick()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnExitFullScreenClick ");
    if (this.manager.mLisMgr != null) {
      this.manager.mLisMgr.onAdExitFullScreenClick(this.manager);
    }
  }
  
  public void onWarnerTipClick()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnWarnerTipClick");
    if (this.manager.mLisMgr != null)
    {
      this.manager.mLisMgr.onAdWarnerTipClick(this.manager);
      return;
    }
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnWarnerTipClick, listener is null");
  }
  
  /**
   * Uses the same message layout as the player capture path: 900001 with the bitmap and an
   * id/width/height bundle. No snapshot report is made, and the message always goes to
   * mEventHandler.
   */
  public void onCaptureSucceed(int id, long position, int width, int height, Bitmap bitmap, int duration)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ad " + "onCaptureSucceed" + " , " + "width: " + width + " " + "height" + ": " + height);
    try
    {
      Message message = new Message();
      message.what = 900001;
      message.obj = bitmap;
      Bundle bundle = new Bundle();
      bundle.putInt("id", id);
      bundle.putInt("width", width);
      bundle.putInt("height", height);
      message.setData(bundle);
      this.manager.mEventHandler.sendMessage(message);
    }
    catch (OutOfMemoryError e)
    {
      Message message = new Message();
      message.what = 900002;
      message.arg1 = id;
      message.arg2 = -2;
      this.manager.mEventHandler.sendMessage(message);
    }
  }
  
  public void onCaptureFailed(int id, int errCode)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "ad " + "onCaptureFailed" + " , " + "errCode" + ": " + errCode);
    // A failure is posted as 900002 with the capture id in arg1 and the error code in arg2, with
    // no snapshot report.
    Message message = new Message();
    message.what = 900002;
    message.arg1 = id;
    message.arg2 = errCode;
    this.manager.mEventHandler.sendMessage(message);
  }
  
  public void onLandingViewClosed()
  {
    // Only forwards the event; unlike the in-video ad listener, it does not restart the main video
    // itself.
    if (this.manager.mLisMgr != null) {
      this.manager.mLisMgr.onLandingViewClosed(this.manager);
    }
  }
}
