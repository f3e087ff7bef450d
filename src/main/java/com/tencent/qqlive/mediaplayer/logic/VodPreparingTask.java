/*
 * Runnable that tells the manager's mLisMgr that the video is preparing, passing the manager
 * itself.
 */
package com.tencent.qqlive.mediaplayer.logic;

class VodPreparingTask
  implements Runnable
{
  final VodInfoListener parent;
  
  VodPreparingTask(VodInfoListener parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    this.parent.manager.mLisMgr.onVideoPreparing(this.parent.manager);
  }
}
