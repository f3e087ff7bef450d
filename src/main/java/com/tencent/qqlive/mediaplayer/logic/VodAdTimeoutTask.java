/*
 * Runnable posted for the video-info timeout. If the manager holds its video info (STATE_CGIED)
 * and the pre-roll is fetching, done or absent, it drops the pre-roll and plays the main video
 * from mVodGetVInfoRet. Any other combination of states leaves everything unchanged. Exceptions
 * are logged and swallowed, so the queue that runs this task is not disrupted.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;

class VodAdTimeoutTask
  implements Runnable
{
  final VodInfoListener parent;
  
  VodAdTimeoutTask(VodInfoListener parent)
  {
    this.parent = parent;
  }
  
  public void run()
  {
    try
    {
      if ((this.parent.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_CGIED) && ((MediaPlayerManager.VideoAdState.AD_STATE_CGIING == this.parent.manager.mPreAdState) || (MediaPlayerManager.VideoAdState.AD_STATE_DONE == this.parent.manager.mPreAdState) || (MediaPlayerManager.VideoAdState.AD_STATE_NONE == this.parent.manager.mPreAdState)))
      {
        LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onPlayInfoData vod timeout, need play video");
        if (this.parent.manager.mLisMgr != null) {
          // Listeners hear onVideoPreparing before the ad is torn down and playback starts.
          this.parent.manager.mLisMgr.onVideoPreparing(this.parent.manager);
        }
        // Only a pre-roll that is still fetching has an ad object to tear down, so it is closed,
        // released and then nulled so the manager no longer holds it.
        if ((MediaPlayerManager.VideoAdState.AD_STATE_CGIING == this.parent.manager.mPreAdState) && (this.parent.manager.mVideoPreAdBase != null))
        {
          this.parent.manager.mVideoPreAdBase.closeAd();
          this.parent.manager.mVideoPreAdBase.release();
          this.parent.manager.mVideoPreAdBase = null;
        }
        // Once the pre-roll is marked done, later checks such as those in VideoSurfaceListener's
        // surface callbacks take the main-video path.
        this.parent.manager.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
        this.parent.manager.playVideoWithGetVInfoRet(this.parent.manager.mVodGetVInfoRet);
      }
      else if ((this.parent.manager.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_PLAYING) && (this.parent.manager.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_PREPARING) && (this.parent.manager.mPreAdState == MediaPlayerManager.VideoAdState.AD_STATE_PREPARED)) {}
    }
    catch (Exception e)
    {
      LogUtil.e("MediaPlayerMgr", e);
    }
  }
}
