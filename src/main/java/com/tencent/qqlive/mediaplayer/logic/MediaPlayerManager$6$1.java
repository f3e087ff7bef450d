package com.tencent.qqlive.mediaplayer.logic;

class MediaPlayerManager$6$1
  implements Runnable
{
  final MediaPlayerManager$6 parent;
  
  MediaPlayerManager$6$1(MediaPlayerManager$6 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Forwards the duration from mVodGetVInfoRet to mLisMgr as info type 26.
   */
  public void run()
  {
    this.parent.manager.mLisMgr.onInfo(this.parent.manager, 26, this.parent.manager.mVodGetVInfoRet.getDuration());
  }
}
