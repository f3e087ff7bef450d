package com.tencent.qqlive.mediaplayer.logic;

class MediaPlayerManager$6$3
  implements Runnable
{
  final MediaPlayerManager$6 parent;
  
  MediaPlayerManager$6$3(MediaPlayerManager$6 parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    // mLisMgr is not null-checked here, so it must be set before this runs.
    this.parent.manager.mLisMgr.onVideoPreparing(this.parent.manager);
  }
}
