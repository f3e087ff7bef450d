package com.tencent.qqlive.mediaplayer.logic;

class MediaPlayerManager$24
  implements Runnable
{
  final MediaPlayerManager this$0;

  MediaPlayerManager$24(MediaPlayerManager manager)
  {
    this.this$0 = manager;
  }

  /**
   * Tells the listener manager that playback completed; does nothing if none is set.
   */
  public void run()
  {
    if (this.this$0.mLisMgr != null)
      this.this$0.mLisMgr.onCompletion(this.this$0);
  }
}
