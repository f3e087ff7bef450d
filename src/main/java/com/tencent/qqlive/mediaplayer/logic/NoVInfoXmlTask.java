/*
 * When run, delivers info code 80 with no payload to the manager's listener; mLisMgr must be
 * non-null at that point.
 */
package com.tencent.qqlive.mediaplayer.logic;

class NoVInfoXmlTask implements Runnable {
    final MediaPlayerManager manager;

    NoVInfoXmlTask(MediaPlayerManager mediaPlayerManager) {
        this.manager = mediaPlayerManager;
    }

    public void run() {
        this.manager.mLisMgr.onInfo(this.manager, 80, null);
    }
}
