package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.videoad.IIvbAdBase;

import java.util.Iterator;

/**
 * Listener for ivb ads. It tracks mIvbAdState and pauses or resumes the main player when the
 * landing view opens or closes and when a pause or resume is requested.
 */
class MediaPlayerManager$21
  implements IIvbAdBase.VideoIvbAdListener
{
  final MediaPlayerManager this$0;
  
  MediaPlayerManager$21(MediaPlayerManager manager)
  {
    this.this$0 = manager;
  }
  
  public void onReceivedAd()
  {
    this.this$0.mIvbAdState = MediaPlayerManager.VideoAdState.AD_STATE_PLAYING;
    // Removes the first break entry whose index matches the current break. Returning right after
    // remove means the iterator is never advanced over the changed list. Nothing is removed while
    // mCurIvbAdBreakTime is null.
    Iterator iterator = this.this$0.mIvbAdBreakTimeList.iterator();
    while (iterator.hasNext())
    {
      MediaPlayerManager.IvbAdBreakTime breakTime = (MediaPlayerManager.IvbAdBreakTime)iterator.next();
      if ((this.this$0.mCurIvbAdBreakTime != null) && (breakTime.index == this.this$0.mCurIvbAdBreakTime.index))
      {
        this.this$0.mIvbAdBreakTimeList.remove(breakTime);
        return;
      }
    }
  }
  
  public void onGetAdError(int errorCode, boolean flag)
  {
    this.this$0.mIvbAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    if (this.this$0.mIvbAdBase != null)
    {
      this.this$0.mIvbAdBase.release();
      this.this$0.mIvbAdBase = null;
    }
  }
  
  public void onAdCompletion()
  {
    this.this$0.mIvbAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    if (this.this$0.mIvbAdBase != null)
    {
      this.this$0.mIvbAdBase.release();
      this.this$0.mIvbAdBase = null;
    }
  }
  
  public void onLandingViewClosed()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ivb onLandingViewClosed ");
    if (this.this$0.mMediaPlayer != null) {
      // Player exceptions are ignored here. Closing the landing view never fails because of them.
      try
      {
        this.this$0.mMediaPlayer.start();
      }
      catch (Exception e) {}
    }
  }
  
  public void onLandingViewWillPresent()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ivb onLandingViewWillPresent ");
    if (this.this$0.mMediaPlayer != null) {
      try
      {
        this.this$0.mMediaPlayer.pause();
      }
      catch (Exception e) {}
    }
  }
  
  public void onPauseAdApplied()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ivb onPauseAdApplied ");
    if (this.this$0.mMediaPlayer != null) {
      try
      {
        this.this$0.mMediaPlayer.pause();
      }
      catch (Exception e) {}
    }
  }
  
  public void onResumeAdApplied()
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "ivb onResumeAdApplied ");
    if (this.this$0.mMediaPlayer != null) {
      try
      {
        this.this$0.mMediaPlayer.start();
      }
      catch (Exception e) {}
    }
  }
}
