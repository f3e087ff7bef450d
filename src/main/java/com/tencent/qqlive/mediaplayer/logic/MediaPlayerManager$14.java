package com.tencent.qqlive.mediaplayer.logic;

/**
 * Runnable that forwards the prepared event to the manager's listener.
 */
class MediaPlayerManager$14 implements Runnable {
    final MediaPlayerManager this$0;

    MediaPlayerManager$14(MediaPlayerManager mediaPlayerManager) {
        this.this$0 = mediaPlayerManager;
    }

    @Override
    public void run() {
        this.this$0.mLisMgr.onVideoPrepared(this.this$0);
    }
}
