/*
 * Runnable that calls the manager's playVideoAfterAd with true when the queue it is posted to runs
 * it.
 */
package com.tencent.qqlive.mediaplayer.logic;

class PlayAfterAdTask
  implements Runnable
{
  final VodInfoListener parent;
  
  PlayAfterAdTask(VodInfoListener parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    this.parent.manager.playVideoAfterAd(true);
  }
}
