/*
 * A Runnable that raises onPreAdPreparing on the manager's listener when run, and does nothing if
 * no listener is set.
 */
package com.tencent.qqlive.mediaplayer.logic;

class PreAdPreparingTask implements Runnable {
    final MediaPlayerManager manager;

    PreAdPreparingTask(MediaPlayerManager mediaPlayerManager) {
        this.manager = mediaPlayerManager;
    }

    public void run() {
        if (this.manager.mLisMgr != null) {
            this.manager.mLisMgr.onPreAdPreparing(this.manager);
        }
    }
}
