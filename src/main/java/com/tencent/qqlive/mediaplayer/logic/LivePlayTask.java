/*
 * Posted when live info arrives and the pre-roll ad is already done or absent; it starts live
 * playback from the stored LiveProgInfo.
 */
package com.tencent.qqlive.mediaplayer.logic;

class LivePlayTask implements Runnable {
    final LiveInfoListener listener;

    LivePlayTask(LiveInfoListener listener) {
        this.listener = listener;
    }

    public void run() {
        // onVideoPreparing is sent only when the ad state is AD_STATE_DONE, so a start with
        // AD_STATE_NONE skips it.
        if (!(this.listener.manager.mLisMgr == null ||
                this.listener.manager.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_DONE)) {
            this.listener.manager.mLisMgr.onVideoPreparing(this.listener.manager);
        }
        this.listener.manager.playLiveVideoWithCGIRet(this.listener.manager.mLiveProgInfo);
    }
}
