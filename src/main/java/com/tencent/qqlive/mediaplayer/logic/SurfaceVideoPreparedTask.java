/*
 * Tells the manager's listener, through the held VideoSurfaceListener, that the video is prepared;
 * it does nothing when no listener is set.
 */
package com.tencent.qqlive.mediaplayer.logic;

class SurfaceVideoPreparedTask
  implements Runnable
{
  final VideoSurfaceListener listener;

  SurfaceVideoPreparedTask(VideoSurfaceListener listener)
  {
    this.listener = listener;
  }

  public void run()
  {
    if (this.listener.manager.mLisMgr != null)
      this.listener.manager.mLisMgr.onVideoPrepared(this.listener.manager);
  }
}
