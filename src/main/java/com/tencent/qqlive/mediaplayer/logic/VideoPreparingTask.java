/*
 * Runnable that tells the manager's listener manager the video is preparing.
 */
package com.tencent.qqlive.mediaplayer.logic;

class VideoPreparingTask
  implements Runnable
{
  final MediaPlayerManager manager;

  VideoPreparingTask(MediaPlayerManager manager)
  {
    this.manager = manager;
  }

  public void run()
  {
    // Skipped when no listener manager is set.
    if (this.manager.mLisMgr != null)
      this.manager.mLisMgr.onVideoPreparing(this.manager);
  }
}
