/*
 * When the ad-fetch wait that follows a successful live info reply runs out, this task runs on the
 * manager's event handler and starts live playback. It plays only if the manager is still in
 * STATE_CGIED and the pre-roll ad is still fetching, done or absent. An ad that is still fetching
 * is first closed and released. The ad state is then forced to AD_STATE_DONE, and playback uses
 * the LiveProgInfo that LiveInfoListener stored on the manager.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;

class LiveAdTimeoutTask implements Runnable {
    final LiveInfoListener listener;

    LiveAdTimeoutTask(LiveInfoListener listener) {
        this.listener = listener;
    }

    public void run() {
        try {
            // LiveInfoListener sets STATE_CGIED before it posts this task, so a manager that has
            // since left that state fails this check and nothing is played.
            if (this.listener.manager.mMgrState == MediaPlayerManager.PlayerMgrState.STATE_CGIED &&
                    (MediaPlayerManager.VideoAdState.AD_STATE_CGIING == this.listener.manager.mPreAdState ||
                            MediaPlayerManager.VideoAdState.AD_STATE_DONE == this.listener.manager.mPreAdState ||
                            MediaPlayerManager.VideoAdState.AD_STATE_NONE == this.listener.manager.mPreAdState)) {
                LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "onGetLiveInfoSucceed live timeout, need play video");
                if (this.listener.manager.mLisMgr != null) {
                    this.listener.manager.mLisMgr.onVideoPreparing(listener.manager);
                }
                // Only an ad that never finished fetching has an ad object to tear down; a DONE or
                // NONE ad skips this.
                if ((MediaPlayerManager.VideoAdState.AD_STATE_CGIING == this.listener.manager.mPreAdState) &&
                        (this.listener.manager.mVideoPreAdBase != null)) {
                    this.listener.manager.mVideoPreAdBase.closeAd();
                    this.listener.manager.mVideoPreAdBase.release();
                    this.listener.manager.mVideoPreAdBase = null;
                }
                // In all three accepted cases the ad state becomes AD_STATE_DONE before playback
                // starts.
                this.listener.manager.mPreAdState = MediaPlayerManager.VideoAdState.AD_STATE_DONE;
                this.listener.manager.playLiveVideoWithCGIRet(this.listener.manager.mLiveProgInfo);
            } else if (this.listener.manager.mPreAdState == MediaPlayerManager.VideoAdState.AD_STATE_PLAYING
                    || this.listener.manager.mPreAdState == MediaPlayerManager.VideoAdState.AD_STATE_PREPARING) {
            } else {
                if (this.listener.manager.mPreAdState == MediaPlayerManager.VideoAdState.AD_STATE_PREPARED) {
                }
            }
        } catch (Exception e) {
            // An exception from the ad teardown or the playback start is logged and swallowed, so
            // it does not propagate out of run() on the handler thread.
            LogUtil.e("MediaPlayerMgr", e);
        }
    }
}
