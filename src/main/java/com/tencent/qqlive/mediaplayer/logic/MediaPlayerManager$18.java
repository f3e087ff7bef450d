package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.videoad.IVideoPauseAdBase;

/**
 * Pause-ad callbacks.
 */
class MediaPlayerManager$18
  implements IVideoPauseAdBase.VideoPauseAdListener
{
  final MediaPlayerManager this$0;
  
  MediaPlayerManager$18(MediaPlayerManager manager)
  {
    this.this$0 = manager;
  }
  
  public boolean isNeedPlayAd()
  {
    // A pause ad is wanted only while a player exists and is pausing.
    return (this.this$0.mMediaPlayer != null) && (this.this$0.mMediaPlayer.isPauseing());
  }
  
  public void onReceivedPauseAd()
  {
    // The IVB ad is closed only while it is active, meaning neither NONE nor DONE and not null.
    if ((this.this$0.mIvbAdState == MediaPlayerManager.VideoAdState.AD_STATE_NONE) || (this.this$0.mIvbAdState == MediaPlayerManager.VideoAdState.AD_STATE_DONE) || (this.this$0.mIvbAdBase == null)) {
      return;
    }
    this.this$0.mIvbAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
    this.this$0.mIvbAdBase.closeAd();
    this.this$0.mIvbAdBase = null;
  }
}
