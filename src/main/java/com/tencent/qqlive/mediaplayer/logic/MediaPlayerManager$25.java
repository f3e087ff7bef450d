package com.tencent.qqlive.mediaplayer.logic;

import android.media.AudioManager;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;

class MediaPlayerManager$25
  implements AudioManager.OnAudioFocusChangeListener
{
  final MediaPlayerManager this$0;

  MediaPlayerManager$25(MediaPlayerManager manager)
  {
    this.this$0 = manager;
  }

  /**
   * Transient loss pauses the player. Gain restarts it only if statePause is not set. Permanent
   * loss gives up focus and clears the flag without pausing.
   */
  public void onAudioFocusChange(int focusChange)
  {
    try
    {
      if (focusChange == -2)
      {
        this.this$0.mIsAudioFocus = false;
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onAudioFocusChange, AUDIOFOCUS_LOSS_TRANSIENT");
        if (this.this$0.mMediaPlayer != null)
          this.this$0.mMediaPlayer.pause();
      }
      else if (focusChange == 1)
      {
        this.this$0.mIsAudioFocus = true;
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onAudioFocusChange, AUDIOFOCUS_GAIN");
        if ((this.this$0.mMediaPlayer != null) && (!this.this$0.statePause))
          this.this$0.mMediaPlayer.start();
      }
      else if (focusChange == -1)
      {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onAudioFocusChange, AUDIOFOCUS_LOSS");
        this.this$0.mAm.abandonAudioFocus(this.this$0.afChangeListener);
        this.this$0.mIsAudioFocus = false;
      }
    }
    catch (Exception e)
    {
      // Player errors are logged and swallowed so that nothing is thrown back to AudioManager.
      LogUtil.e("MediaPlayerMgr", e);
    }
  }
}
