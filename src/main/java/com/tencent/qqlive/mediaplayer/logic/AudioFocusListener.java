/*
 * Tracks Android audio focus for the manager by setting its mIsAudioFocus flag and pausing or
 * resuming its player. A transient loss pauses playback, a gain restarts it unless the manager's
 * statePause is set, and a permanent loss gives up focus without pausing. Any exception thrown
 * while handling a change is logged and dropped.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.media.AudioManager;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;

class AudioFocusListener
  implements AudioManager.OnAudioFocusChangeListener
{
  final MediaPlayerManager manager;

  AudioFocusListener(MediaPlayerManager manager)
  {
    this.manager = manager;
  }

  public void onAudioFocusChange(int focusChange)
  {
    try
    {
      // MediaPlayer.pause and start throw IllegalStateException in some player states, and the
      // catch below keeps that from leaving this callback.
      if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
      {
        this.manager.mIsAudioFocus = false;
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onAudioFocusChange, AUDIOFOCUS_LOSS_TRANSIENT");
        if (this.manager.mMediaPlayer != null)
          this.manager.mMediaPlayer.pause();
      }
      else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
      {
        this.manager.mIsAudioFocus = true;
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onAudioFocusChange, AUDIOFOCUS_GAIN");
        // The statePause check keeps a player that the manager holds paused from being restarted
        // just because focus came back.
        if ((this.manager.mMediaPlayer != null) && (!this.manager.statePause))
          this.manager.mMediaPlayer.start();
      }
      else if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
      {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onAudioFocusChange, AUDIOFOCUS_LOSS");
        // The manager's afChangeListener field is passed here, not this object, so focus is
        // released for whichever listener the manager registered.
        this.manager.mAm.abandonAudioFocus(this.manager.afChangeListener);
        this.manager.mIsAudioFocus = false;
      }
    }
    catch (Exception e)
    {
      LogUtil.e("MediaPlayerMgr", e);
    }
  }
}
