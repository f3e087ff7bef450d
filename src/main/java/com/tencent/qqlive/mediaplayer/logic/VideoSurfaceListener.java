/*
 * Drives MediaPlayerManager through the video view's surface lifecycle, reading and writing the
 * manager's fields directly. When a surface is created, it attaches the surface to the player and
 * then resumes one phase. That phase is a pre-roll, mid-roll or post-roll ad whose state is
 * playing, fetching, preparing or prepared, or else the main video. When the surface is destroyed,
 * it saves the position and duration, stops the player, drops it, and sets a state for the next
 * create to act on. In most branches that state is STATE_STOPPED_CAN_CONTINUE, which leads to
 * continueLastPlay. mMgrStateBeforeInterrupt carries the main video's state from destroy to
 * create, so a destroy has to come before the matching create for the resume to work.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

class VideoSurfaceListener
  implements IVideoViewBase.IVideoViewCallBack
{
  /**
   * Manager whose fields every callback here reads and writes directly, with no locking of its
   * own.
   */
  final MediaPlayerManager manager;
  
  VideoSurfaceListener(MediaPlayerManager manager)
  {
    this.manager = manager;
  }
  
  /**
   * Checks the pre-roll first, then the mid-roll, then the post-roll, then the main video, so an
   * earlier active ad always takes the surface ahead of a later one.
   */
  public void onSurfaceCreated(SurfaceHolder holder)
  {
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated, mMgrState:" + this.manager.mMgrState + ", mAdState:" + this.manager.mPreAdState + ", MidAdState: " + this.manager.mMidAdState + ", mPostrollAdState:" + this.manager.mPostrollAdState);
    if (this.manager.mediaController != null) {
      this.manager.mediaController.onSurfaceCreated();
    }
    // The surface is attached only when both the holder and the player exist, but the resume logic
    // below runs either way.
    if ((holder != null) && (this.manager.mMediaPlayer != null)) {
      this.manager.mMediaPlayer.setDisplay(holder);
    }
    // The active ad (pre-roll, mid-roll, post-roll) takes the new surface before the main video does
    if ((this.manager.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_PLAYING) && (this.manager.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_CGIING) && (this.manager.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_PREPARING) && (this.manager.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_PREPARED))
    {
      if ((this.manager.mMidAdState != MediaPlayerManager.VideoAdState.AD_STATE_PLAYING) && (this.manager.mMidAdState != MediaPlayerManager.VideoAdState.AD_STATE_CGIING) && (this.manager.mMidAdState != MediaPlayerManager.VideoAdState.AD_STATE_PREPARING) && (this.manager.mMidAdState != MediaPlayerManager.VideoAdState.AD_STATE_PREPARED))
      {
        // As in the pre- and mid-roll checks, AD_STATE_CGIING is listed here, so a post-roll
        // in that state is resumed rather than falling through to the main video path.
        if ((this.manager.mPostrollAdState != MediaPlayerManager.VideoAdState.AD_STATE_PLAYING) && (this.manager.mPostrollAdState != MediaPlayerManager.VideoAdState.AD_STATE_CGIING) && (this.manager.mPostrollAdState != MediaPlayerManager.VideoAdState.AD_STATE_PREPARING) && (this.manager.mPostrollAdState != MediaPlayerManager.VideoAdState.AD_STATE_PREPARED))
        {
          // onSurfaceDestory sets STATE_STOPPED_CAN_CONTINUE after saving mLastPlayingPosition and
          // mVideoDuration and stopping the player, so this new surface restarts that play.
          if (this.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_STOPPED_CAN_CONTINUE)
          {
            this.manager.continueLastPlay();
          }
          else if (this.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_CGIING)
          {
            // Video info is still being fetched, so this surface event starts nothing.
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated, cgiing ,return");
          }
          else if (this.manager.mIsNeedCallPreparedOnCreated)
          {
            this.manager.mIsSwitchPlayer = false;
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated, open MediaPlayer really, url:" + this.manager.mLastUrl + "mMediaFormat : " + this.manager.mMediaFormat + " mStartPosition:" + this.manager.mStartPosition);
            // The flag is cleared before the post, so a second onSurfaceCreated does not post
            // SurfaceVideoPreparedTask again.
            this.manager.mIsNeedCallPreparedOnCreated = false;
            // The prepared work runs later on mEventHandler's queue, not inside this callback.
            this.manager.mEventHandler.post(new SurfaceVideoPreparedTask(this));
          }
        }
        else if (this.manager.mPostrollAdBase == null)
        {
          // The post-roll state says active but there is no ad object, so the state is forced to
          // done and later checks stop treating the post-roll as active.
          LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onSurfaceCreated, state is error");
          this.manager.mPostrollAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
        }
        else if (this.manager.mEventHandler == null)
        {
          // With no mEventHandler, the post-roll is not resumed and an error is reported through
          // callOnErrorCB instead.
          LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated , mEventHandler is null");
          this.manager.callOnErrorCB(123, 100, 0, 0, "", null);
        }
        else
        {
          this.manager.mIsSwitchPlayer = false;
          // Fresh user info is read from the listener, when one is set, and given to the ad before
          // it gets the surface; without a listener, the last stored mUserInfo is reused.
          if (this.manager.mOnGetUserInfoListener != null) {
            this.manager.mUserInfo = this.manager.mOnGetUserInfoListener.onGetUserInfo(this.manager);
          }
          this.manager.mPostrollAdBase.updateUserInfo(this.manager.mUserInfo);
          this.manager.mPostrollAdBase.onSurfaceCreate();
        }
      }
      else if (this.manager.mMidAdBase == null)
      {
        // The mid-roll is marked active but has no ad object, so it is marked done; if a surface
        // loss had stopped the main video, that play resumes.
        LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onSurfaceCreated, mid is null");
        this.manager.mIsSwitchPlayer = false;
        this.manager.mMidAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
        if (this.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_STOPPED_CAN_CONTINUE) {
          this.manager.continueLastPlay();
        }
      }
      else
      {
        this.manager.mIsSwitchPlayer = false;
        if (this.manager.mOnGetUserInfoListener != null) {
          this.manager.mUserInfo = this.manager.mOnGetUserInfoListener.onGetUserInfo(this.manager);
        }
        this.manager.mMidAdBase.updateUserInfo(this.manager.mUserInfo);
        // The mid-roll gets the surface, and the main play resumes, only when onSurfaceDestory
        // left STATE_STOPPED_CAN_CONTINUE; in any other state only the user info is refreshed.
        if (this.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_STOPPED_CAN_CONTINUE)
        {
          // The ad is handed the surface before continueLastPlay restarts the main player.
          this.manager.mMidAdBase.onSurfaceCreate();
          this.manager.continueLastPlay();
        }
      }
    }
    else if (this.manager.mVideoPreAdBase == null)
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onSurfaceCreated, pread is null");
      // A pre-roll that is marked active but has no ad object is closed out as done; nothing else
      // is resumed on this event.
      this.manager.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    }
    else
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated, mgrStateBeforeInterrupt: " + this.manager.mMgrStateBeforeInterrupt);
      // onSurfaceDestory stops the main player when a pre-roll is interrupted while the main video
      // is fetched, preparing or prepared, so the manager is put back to STATE_CGIED. For example,
      // a destroy in STATE_PREPARED saves PREPARED into mMgrStateBeforeInterrupt, and here
      // mMgrState becomes STATE_CGIED.
      if ((this.manager.mMgrStateBeforeInterrupt == MediaPlayerManager.PlayerMgrState.STATE_CGIED) || (this.manager.mMgrStateBeforeInterrupt == MediaPlayerManager.PlayerMgrState.STATE_PREPARING) || (this.manager.mMgrStateBeforeInterrupt == MediaPlayerManager.PlayerMgrState.STATE_PREPARED)) {
        this.manager.mMgrState = MediaPlayerManager.PlayerMgrState.STATE_CGIED;
      }
      this.manager.mIsSwitchPlayer = false;
      if (this.manager.mOnGetUserInfoListener != null) {
        // As on the other ad paths, user info is refreshed before the pre-roll receives the
        // surface.
        this.manager.mUserInfo = this.manager.mOnGetUserInfoListener.onGetUserInfo(this.manager);
      }
      this.manager.mVideoPreAdBase.updateUserInfo(this.manager.mUserInfo);
      this.manager.mVideoPreAdBase.onSurfaceCreate();
    }
  }
  
  /**
   * Picks its branch by which ad, if any, is active, checking pre-roll, then mid-roll, then
   * post-roll, then the main video.
   */
  public void onSurfaceDestory(SurfaceHolder holder)
  {
    if (this.manager.mediaController != null) {
      this.manager.mediaController.onSurfaceDestoryed();
    }
    // In these states nothing needs stopping; returning here also keeps mMgrStateBeforeInterrupt
    // and the position from an earlier destroy from being overwritten.
    if ((this.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_IDLE) || (this.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_STOPPED_CAN_CONTINUE))
    {
      LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnSurfaceDestory, return,state error: " + this.manager.mMgrState);
      return;
    }
    LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnSurfaceDestory, State: " + this.manager.mMgrState + ", mAdState: " + this.manager.mPreAdState + ", midAdState: " + this.manager.mMidAdState + ", postrollAdState: " + this.manager.mPostrollAdState);
    // onSurfaceCreated reads this to learn what the main video was doing when a pre-roll was
    // interrupted.
    this.manager.mMgrStateBeforeInterrupt = this.manager.mMgrState;
    this.manager.mMidAdLastStateBeforeInterrunpt = this.manager.mMidAdState;
    // Unlike in onSurfaceCreated, an ad counts as active here only if its ad object also exists;
    // an active state with a null ad falls through to the next check.
    if (((this.manager.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_PLAYING) && (this.manager.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_CGIING) && (this.manager.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_PREPARING) && (this.manager.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_PREPARED)) || (this.manager.mVideoPreAdBase == null))
    {
      if (((this.manager.mMidAdState != MediaPlayerManager.VideoAdState.AD_STATE_PLAYING) && (this.manager.mMidAdState != MediaPlayerManager.VideoAdState.AD_STATE_CGIING) && (this.manager.mMidAdState != MediaPlayerManager.VideoAdState.AD_STATE_PREPARING) && (this.manager.mMidAdState != MediaPlayerManager.VideoAdState.AD_STATE_PREPARED)) || (this.manager.mMidAdBase == null))
      {
        if (((this.manager.mPostrollAdState != MediaPlayerManager.VideoAdState.AD_STATE_PLAYING) && (this.manager.mPostrollAdState != MediaPlayerManager.VideoAdState.AD_STATE_CGIING) && (this.manager.mPostrollAdState != MediaPlayerManager.VideoAdState.AD_STATE_PREPARING) && (this.manager.mPostrollAdState != MediaPlayerManager.VideoAdState.AD_STATE_PREPARED)) || (this.manager.mPostrollAdBase == null))
        {
          try
          {
            // In STATE_CGIING or STATE_CGIED the player is not touched: the else branch clears the
            // URLs and still moves to STATE_STOPPED_CAN_CONTINUE.
            if ((this.manager.mMgrState != MediaPlayerManager.PlayerMgrState.STATE_CGIING) && (this.manager.mMgrState != MediaPlayerManager.PlayerMgrState.STATE_CGIED))
            {
              if (this.manager.mMediaPlayer == null)
              {
                LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "OnSurfaceDestory,Pointer 'mMediaPlayer' is NullPointer!!");
              }
              else
              {
                // Only STATE_PREPARING can reach the else branch here, and it keeps mStartPosition
                // with a duration of 0. STATE_PREPARED keeps mStartPosition but reads the
                // duration. Any other state reads the player's current position; for example, a
                // player at 42000 saves 42000.
                if ((this.manager.mMgrState != MediaPlayerManager.PlayerMgrState.STATE_CGIING) && (this.manager.mMgrState != MediaPlayerManager.PlayerMgrState.STATE_CGIED) && (this.manager.mMgrState != MediaPlayerManager.PlayerMgrState.STATE_PREPARING))
                {
                  if (this.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_PREPARED)
                  {
                    this.manager.mLastPlayingPosition = this.manager.mStartPosition;
                    this.manager.mVideoDuration = (int)this.manager.mMediaPlayer.getDuration();
                  }
                  else
                  {
                    this.manager.mLastPlayingPosition = (int)this.manager.mMediaPlayer.getCurrentPostion();
                    this.manager.mVideoDuration = (int)this.manager.mMediaPlayer.getDuration();
                  }
                }
                else
                {
                  this.manager.mLastPlayingPosition = this.manager.mStartPosition;
                  this.manager.mVideoDuration = 0L;
                }
                // The stat timer and image capture are stopped and mRealStartPlay is cleared
                // before the player itself is stopped.
                this.manager.stopStatTimer();
                this.manager.mMgrState = MediaPlayerManager.PlayerMgrState.STATE_STOPPED_CAN_CONTINUE;
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnSurfaceDestory, stop player, lastPosition: " + this.manager.mLastPlayingPosition + " isPaused: " + this.manager.mMediaPlayer.isPauseing());
                this.manager.mRealStartPlay = false;
                if (this.manager.mImageCap != null) {
                  this.manager.mImageCap.stopCaptureImage();
                }
                this.manager.mMediaPlayer.stop();
                // Once the reference is dropped, the null checks on mMediaPlayer in
                // onSurfaceCreated and onSurfaceChanged skip the stopped player.
                this.manager.mMediaPlayer = null;
              }
            }
            else
            {
              this.manager.mLastUrl = "";
              this.manager.mLastBakUrl = null;
              this.manager.mCaptureUrl = "";
              this.manager.mMgrState = MediaPlayerManager.PlayerMgrState.STATE_STOPPED_CAN_CONTINUE;
            }
          }
          catch (Exception e)
          {
            // Any failure while reading or stopping the player is logged and swallowed; if it
            // happens before the reference is dropped, mMediaPlayer stays set.
            LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "OnSurfaceDestory,stop mediaplayer, Exception happened: " + e.toString());
            LogUtil.e("MediaPlayerMgr", e);
          }
        }
        else if (this.manager.mPostrollAdBase == null)
        {
          LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnSurfaceDestory, pointer is null");
        }
        else
        {
          // An active post-roll only closes its ad video; the main player and mMgrState are left
          // as they are.
          this.manager.mPostrollAdBase.closeAdVideoBySurfaceDestroy();
        }
      }
      else
      {
        if (this.manager.mMidAdBase == null) {
          LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnSurfaceDestory, midAdBase pointer is null");
        } else {
          this.manager.mMidAdBase.closeAdVideoBySurfaceDestroy();
        }
        // After the mid-roll ad is closed, the main player is also saved and stopped the same way
        // as in the main-video branch.
        try
        {
          if (this.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_PREPARED)
          {
            this.manager.mLastPlayingPosition = this.manager.mStartPosition;
            this.manager.mVideoDuration = (int)this.manager.mMediaPlayer.getDuration();
          }
          else
          {
            this.manager.mLastPlayingPosition = (int)this.manager.mMediaPlayer.getCurrentPostion();
            this.manager.mVideoDuration = (int)this.manager.mMediaPlayer.getDuration();
          }
          this.manager.stopStatTimer();
          this.manager.mMgrState = MediaPlayerManager.PlayerMgrState.STATE_STOPPED_CAN_CONTINUE;
          LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnSurfaceDestory, midad, stop player, lastPosition: " + this.manager.mLastPlayingPosition + " isPaused: " + this.manager.mMediaPlayer.isPauseing());
          this.manager.mRealStartPlay = false;
          if (this.manager.mImageCap != null) {
            this.manager.mImageCap.stopCaptureImage();
          }
          this.manager.mMediaPlayer.stop();
        }
        catch (Exception e)
        {
          LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "OnSurfaceDestory,stop mediaplayer, Exception happened: " + e.toString());
        }
        // This sits outside the try, so the reference is dropped even when saving or stopping
        // threw.
        this.manager.mMediaPlayer = null;
      }
    }
    else
    {
      if (this.manager.mVideoPreAdBase == null) {
        LogUtil.printTag("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "OnSurfaceDestory, pointer is null");
      } else {
        this.manager.mVideoPreAdBase.closeAdVideoBySurfaceDestroy();
      }
      try
      {
        // For a pre-roll, the saved position is always mStartPosition, never the player's current
        // position.
        this.manager.mLastPlayingPosition = this.manager.mStartPosition;
        // The main player is stopped only while it is preparing or prepared; otherwise the method
        // returns from inside the try, leaving mMgrState and mMediaPlayer unchanged.
        if (((this.manager.mMgrState != MediaPlayerManager.PlayerMgrState.STATE_PREPARED) && (this.manager.mMgrState != MediaPlayerManager.PlayerMgrState.STATE_PREPARING)) || (this.manager.mMediaPlayer == null))
        {
          LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnSurfaceDestory, pread, stop player, mgrState: " + this.manager.mMgrState);
          return;
        }
        if (this.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_PREPARED) {
          // The duration is read only once the player is prepared, because a preparing player
          // leaves mVideoDuration as it was.
          this.manager.mVideoDuration = (int)this.manager.mMediaPlayer.getDuration();
        }
        this.manager.stopStatTimer();
        // The state becomes STATE_CGIED rather than STATE_STOPPED_CAN_CONTINUE, matching what
        // onSurfaceCreated restores from mMgrStateBeforeInterrupt when the pre-roll resumes.
        this.manager.mMgrState = MediaPlayerManager.PlayerMgrState.STATE_CGIED;
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OnSurfaceDestory, pread, stop player, lastPosition: " + this.manager.mLastPlayingPosition + " isPaused: " + this.manager.mMediaPlayer.isPauseing());
        this.manager.mRealStartPlay = false;
        this.manager.mMediaPlayer.stop();
      }
      catch (Exception e)
      {
        LogUtil.printTag("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "OnSurfaceDestory,stop mediaplayer, Exception happened: " + e.toString());
      }
      this.manager.mMediaPlayer = null;
    }
  }
  
  /**
   * Re-attaches the surface on a change only when PlayerStrategy.getPlatform() equals "210603"; on
   * any other platform a change does nothing here.
   */
  public void onSurfaceChanged(SurfaceHolder holder)
  {
    if ((holder != null) && (this.manager.mMediaPlayer != null) && ("210603".equals(PlayerStrategy.getPlatform()))) {
      this.manager.mMediaPlayer.setDisplay(holder);
    }
  }
}
