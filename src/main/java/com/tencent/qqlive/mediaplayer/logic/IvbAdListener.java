/*
 * Reacts to events from the in-video ad object by updating the manager's shared fields.
 * mIvbAdState becomes playing when an ad arrives and done when fetching fails or the ad completes.
 * In those two cases mIvbAdBase is released and cleared. The landing-view and pause/resume
 * callbacks pause or restart mMediaPlayer, so the main video stops while the ad's landing view or
 * pause is active.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.videoad.IIvbAdBase;

import java.util.Iterator;

class IvbAdListener
  implements IIvbAdBase.VideoIvbAdListener
{
  final MediaPlayerManager manager;
  
  IvbAdListener(MediaPlayerManager manager)
  {
    this.manager = manager;
  }
  
  public void onReceivedAd()
  {
    this.manager.mIvbAdState = MediaPlayerManager.VideoAdState.AD_STATE_PLAYING;
    // Removes the first entry in mIvbAdBreakTimeList whose index matches mCurIvbAdBreakTime.
    // Returning right after remove means the iterator is never advanced over the changed list.
    // With no current break time, nothing is removed.
    Iterator iterator = this.manager.mIvbAdBreakTimeList.iterator();
    while (iterator.hasNext())
    {
      MediaPlayerManager.IvbAdBreakTime breakTime = (MediaPlayerManager.IvbAdBreakTime)iterator.next();
      if ((this.manager.mCurIvbAdBreakTime != null) && (breakTime.index == this.manager.mCurIvbAdBreakTime.index))
      {
        this.manager.mIvbAdBreakTimeList.remove(breakTime);
        return;
      }
    }
  }
  
  public void onGetAdError(int errorCode, boolean is3GAccessFailed)
  {
    this.manager.mIvbAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    // The null check means a second error or completion call skips the release. Clearing the field
    // leaves no ad object behind for later code to use.
    if (this.manager.mIvbAdBase != null)
    {
      this.manager.mIvbAdBase.release();
      this.manager.mIvbAdBase = null;
    }
  }
  
  public void onAdCompletion()
  {
    this.manager.mIvbAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    if (this.manager.mIvbAdBase != null)
    {
      this.manager.mIvbAdBase.release();
      this.manager.mIvbAdBase = null;
    }
  }
  
  public void onLandingViewClosed()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ivb onLandingViewClosed ");
    if (this.manager.mMediaPlayer != null) {
      // Any exception from the player is swallowed, so these ad callbacks never throw back into
      // the ad code.
      try
      {
        this.manager.mMediaPlayer.start();
      }
      catch (Exception e) {}
    }
  }
  
  public void onLandingViewWillPresent()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ivb onLandingViewWillPresent ");
    if (this.manager.mMediaPlayer != null) {
      try
      {
        this.manager.mMediaPlayer.pause();
      }
      catch (Exception e) {}
    }
  }
  
  public void onPauseAdApplied()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ivb onPauseAdApplied ");
    if (this.manager.mMediaPlayer != null) {
      try
      {
        this.manager.mMediaPlayer.pause();
      }
      catch (Exception e) {}
    }
  }
  
  public void onResumeAdApplied()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ivb onResumeAdApplied ");
    if (this.manager.mMediaPlayer != null) {
      try
      {
        this.manager.mMediaPlayer.start();
      }
      catch (Exception e) {}
    }
  }
}
