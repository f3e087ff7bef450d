/*
 * Tells the manager's listener, through the held PostrollAdListener, that the postroll ad is
 * preparing; it does nothing when no listener is set.
 */
package com.tencent.qqlive.mediaplayer.logic;

class PostrollAdPreparingTask
  implements Runnable
{
  final PostrollAdListener listener;
  
  PostrollAdPreparingTask(PostrollAdListener listener)
  {
    this.listener = listener;
  }
  
  public void run()
  {
    if (this.listener.manager.mLisMgr != null) {
      this.listener.manager.mLisMgr.onPostrollAdPreparing(this.listener.manager);
    }
  }
}
