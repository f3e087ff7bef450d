/*
 * Listens for the manager's pause ad: one is wanted only while the player is pausing, and its
 * arrival closes the mIvbAdBase ad.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.videoad.IVideoPauseAdBase;

class PauseAdListener
  implements IVideoPauseAdBase.VideoPauseAdListener
{
  final MediaPlayerManager manager;
  
  PauseAdListener(MediaPlayerManager manager)
  {
    this.manager = manager;
  }
  
  public boolean isNeedPlayAd()
  {
    return (this.manager.mMediaPlayer != null) && (this.manager.mMediaPlayer.isPauseing());
  }
  
  public void onReceivedPauseAd()
  {
    // Skipped when that ad is unset, already done or has no object.
    if ((this.manager.mIvbAdState == MediaPlayerManager.VideoAdState.AD_STATE_NONE) || (this.manager.mIvbAdState == MediaPlayerManager.VideoAdState.AD_STATE_DONE) || (this.manager.mIvbAdBase == null)) {
      return;
    }
    // Marking it done first makes later arrivals return early.
    this.manager.mIvbAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    this.manager.mIvbAdBase.closeAd();
    this.manager.mIvbAdBase = null;
  }
}
