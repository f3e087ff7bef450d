/*
 * Handles the timeout of the pre-roll ad wait on a URL play. If the manager is still in
 * STATE_CGIED and the ad is still fetching, finished or absent, it tells the listener the video is
 * preparing and starts URL playback.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;

class UrlAdTimeoutTask implements Runnable {
    final MediaPlayerManager manager;

    UrlAdTimeoutTask(MediaPlayerManager mediaPlayerManager) {
        this.manager = mediaPlayerManager;
    }

    @Override
    public void run() {
        // In any manager state other than STATE_CGIED the task returns without effect.
        if (this.manager.mMgrState != MediaPlayerManager.PlayerMgrState.STATE_CGIED) {
            return;
        }
        // Only these three ad states start the video; when the ad is preparing, prepared or
        // playing, nothing happens here.
        if (MediaPlayerManager.VideoAdState.AD_STATE_CGIING == this.manager.mPreAdState || MediaPlayerManager.VideoAdState.AD_STATE_DONE == this.manager.mPreAdState || MediaPlayerManager.VideoAdState.AD_STATE_NONE == this.manager.mPreAdState) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OpenMediaPlayerByUrl, ad timeout, need play video");
            if (this.manager.mLisMgr != null) {
                this.manager.mLisMgr.onVideoPreparing(this.manager);
            }
            this.manager.playVideoWithUrl();
        } else if (this.manager.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_PLAYING && this.manager.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_PREPARING && this.manager.mPreAdState == MediaPlayerManager.VideoAdState.AD_STATE_PREPARED) {
        }
    }
}
