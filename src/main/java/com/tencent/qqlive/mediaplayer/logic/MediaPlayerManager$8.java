package com.tencent.qqlive.mediaplayer.logic;

class MediaPlayerManager$8 implements Runnable {
    final MediaPlayerManager manager;

    MediaPlayerManager$8(MediaPlayerManager mediaPlayerManager) {
        this.manager = mediaPlayerManager;
    }

    public void run() {
        // Info code 80 carries no payload; mLisMgr must be non-null when this runs.
        this.manager.mLisMgr.onInfo(this.manager, 80, null);
    }
}
