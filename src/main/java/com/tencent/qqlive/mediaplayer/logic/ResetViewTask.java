/*
 * Resets the manager's video view when run, so a handler can schedule the reset.
 */
package com.tencent.qqlive.mediaplayer.logic;

class ResetViewTask implements Runnable {
    final MediaPlayerManager manager;

    ResetViewTask(MediaPlayerManager mediaPlayerManager) {
        this.manager = mediaPlayerManager;
    }

    @Override
    public void run() {
        this.manager.mVideoView.resetView();
    }
}
