package com.tencent.qqlive.mediaplayer.logic;

class MediaPlayerManager$6$4
  implements Runnable
{
  final MediaPlayerManager$6 parent;
  
  MediaPlayerManager$6$4(MediaPlayerManager$6 parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    // Runnable form of playVideoAfterAd(true), so the call can be posted to a handler.
    this.parent.manager.playVideoAfterAd(true);
  }
}
