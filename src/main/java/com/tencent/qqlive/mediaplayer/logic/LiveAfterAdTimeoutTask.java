/*
 * Posted by LiveInfoListener once the ad wait is already over; it tells the listener the video is
 * preparing, then starts live playback from the stored LiveProgInfo without checking any state
 * again.
 */
package com.tencent.qqlive.mediaplayer.logic;

class LiveAfterAdTimeoutTask implements Runnable {
    final LiveInfoListener listener;

    LiveAfterAdTimeoutTask(LiveInfoListener listener) {
        this.listener = listener;
    }

    public void run() {
        if (this.listener.manager.mLisMgr != null) {
            this.listener.manager.mLisMgr.onVideoPreparing(this.listener.manager);
        }
        this.listener.manager.playLiveVideoWithCGIRet(this.listener.manager.mLiveProgInfo);
    }
}
