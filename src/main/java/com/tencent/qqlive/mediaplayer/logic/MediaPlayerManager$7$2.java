package com.tencent.qqlive.mediaplayer.logic;

class MediaPlayerManager$7$2 implements Runnable {
    final MediaPlayerManager$7 listener;

    MediaPlayerManager$7$2(MediaPlayerManager$7 mediaPlayerManager) {
        this.listener = mediaPlayerManager;
    }

    public void run() {
        // Posted after the ad timeout forced DONE, so the preparing callback needs only a non-null
        // listener.
        if (this.listener.manager.mLisMgr != null) {
            this.listener.manager.mLisMgr.onVideoPreparing(this.listener.manager);
        }
        this.listener.manager.playLiveVideoWithCGIRet(this.listener.manager.mLiveProgInfo);
    }
}
