package com.tencent.qqlive.mediaplayer.logic;

class MediaPlayerManager$3
  implements Runnable
{
  final MediaPlayerManager this$0;

  MediaPlayerManager$3(MediaPlayerManager manager)
  {
    this.this$0 = manager;
  }

  /**
   * Tells the listener manager that the video is preparing; does nothing if none is set.
   */
  public void run()
  {
    if (this.this$0.mLisMgr != null)
      this.this$0.mLisMgr.onVideoPreparing(this.this$0);
  }
}
