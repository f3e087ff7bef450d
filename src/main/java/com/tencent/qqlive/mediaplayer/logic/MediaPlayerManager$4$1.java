package com.tencent.qqlive.mediaplayer.logic;

class MediaPlayerManager$4$1
  implements Runnable
{
  final MediaPlayerManager$4 this$1;

  MediaPlayerManager$4$1(MediaPlayerManager$4 outer)
  {
    this.this$1 = outer;
  }

  /**
   * Tells the listener manager that the video is prepared; does nothing if none is set.
   */
  public void run()
  {
    if (this.this$1.manager.mLisMgr != null)
      this.this$1.manager.mLisMgr.onVideoPrepared(this.this$1.manager);
  }
}
