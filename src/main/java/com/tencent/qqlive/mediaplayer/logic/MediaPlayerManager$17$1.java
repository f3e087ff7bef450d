package com.tencent.qqlive.mediaplayer.logic;

class MediaPlayerManager$17$1 implements Runnable {
    final MediaPlayerManager$17 this$1;

    MediaPlayerManager$17$1(MediaPlayerManager$17 mediaPlayerManager_17) {
        this.this$1 = mediaPlayerManager_17;
    }

    @Override
    public void run() {
        // The listener may be null here, so the pre-ad preparing event is dropped then.
        if (this.this$1.this$0.mLisMgr != null) {
            this.this$1.this$0.mLisMgr.onPreAdPreparing(this.this$1.this$0);
        }
    }
}
