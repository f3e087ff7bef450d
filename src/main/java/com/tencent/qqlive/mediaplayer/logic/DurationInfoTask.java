/*
 * Runnable that passes the duration from the manager's mVodGetVInfoRet to its listeners through
 * onInfo with code 26.
 */
package com.tencent.qqlive.mediaplayer.logic;

class DurationInfoTask
  implements Runnable
{
  final VodInfoListener parent;
  
  DurationInfoTask(VodInfoListener parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    this.parent.manager.mLisMgr.onInfo(this.parent.manager, 26, this.parent.manager.mVodGetVInfoRet.getDuration());
  }
}
