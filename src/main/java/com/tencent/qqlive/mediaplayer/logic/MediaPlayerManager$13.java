package com.tencent.qqlive.mediaplayer.logic;

/**
 * Runnable that resets the manager's video view when executed.
 */
class MediaPlayerManager$13 implements Runnable {
    final MediaPlayerManager this$0;

    MediaPlayerManager$13(MediaPlayerManager mediaPlayerManager) {
        this.this$0 = mediaPlayerManager;
    }

    @Override
    public void run() {
        this.this$0.mVideoView.resetView();
    }
}
