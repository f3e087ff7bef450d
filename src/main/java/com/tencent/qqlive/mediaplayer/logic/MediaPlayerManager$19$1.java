package com.tencent.qqlive.mediaplayer.logic;

class MediaPlayerManager$19$1
  implements Runnable
{
  final MediaPlayerManager$19 this$1;
  
  MediaPlayerManager$19$1(MediaPlayerManager$19 listener)
  {
    this.this$1 = listener;
  }
  
  /**
   * The listener is checked when the task runs, because it may have been cleared after posting.
   */
  public void run()
  {
    if (this.this$1.manager.mLisMgr != null) {
      this.this$1.manager.mLisMgr.onPostrollAdPreparing(this.this$1.manager);
    }
  }
}
