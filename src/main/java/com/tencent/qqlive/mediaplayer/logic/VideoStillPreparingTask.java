/*
 * Runnable that repeats the preparing notice to the manager's listener manager, passing the
 * manager.
 */
package com.tencent.qqlive.mediaplayer.logic;

class VideoStillPreparingTask implements Runnable {
    final MediaPlayerManager manager;

    VideoStillPreparingTask(MediaPlayerManager mediaPlayerManager) {
        this.manager = mediaPlayerManager;
    }

    @Override
    public void run() {
        this.manager.mLisMgr.onVideoPreparing(this.manager);
    }
}
