package com.tencent.qqlive.mediaplayer.logic;

/**
 * Runnable that forwards the preparing event to the manager's listener.
 */
class MediaPlayerManager$15 implements Runnable {
    final MediaPlayerManager this$0;

    MediaPlayerManager$15(MediaPlayerManager mediaPlayerManager) {
        this.this$0 = mediaPlayerManager;
    }

    @Override
    public void run() {
        this.this$0.mLisMgr.onVideoPreparing(this.this$0);
    }
}
