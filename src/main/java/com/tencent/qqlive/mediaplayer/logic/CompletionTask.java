/*
 * When run, reports playback completion to the manager's listener set, skipping the call while
 * mLisMgr is null.
 */
package com.tencent.qqlive.mediaplayer.logic;

class CompletionTask
  implements Runnable
{
  final MediaPlayerManager manager;

  CompletionTask(MediaPlayerManager manager)
  {
    this.manager = manager;
  }

  public void run()
  {
    if (this.manager.mLisMgr != null)
      this.manager.mLisMgr.onCompletion(this.manager);
  }
}
