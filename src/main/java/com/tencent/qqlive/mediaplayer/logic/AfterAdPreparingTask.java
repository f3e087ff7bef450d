/*
 * When run, tells the manager's listener set that the video is preparing, naming the manager as
 * source.
 */
package com.tencent.qqlive.mediaplayer.logic;

class AfterAdPreparingTask implements Runnable {
    final MediaPlayerManager manager;

    AfterAdPreparingTask(MediaPlayerManager mediaPlayerManager) {
        this.manager = mediaPlayerManager;
    }

    @Override
    public void run() {
        this.manager.mLisMgr.onVideoPreparing(this.manager);
    }
}
