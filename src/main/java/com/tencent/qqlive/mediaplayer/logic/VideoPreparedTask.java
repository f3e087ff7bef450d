/*
 * Runnable that tells the manager's listener manager the video is prepared, passing the manager
 * itself.
 */
package com.tencent.qqlive.mediaplayer.logic;

class VideoPreparedTask implements Runnable {
    final MediaPlayerManager manager;

    VideoPreparedTask(MediaPlayerManager mediaPlayerManager) {
        this.manager = mediaPlayerManager;
    }

    @Override
    public void run() {
        this.manager.mLisMgr.onVideoPrepared(this.manager);
    }
}
