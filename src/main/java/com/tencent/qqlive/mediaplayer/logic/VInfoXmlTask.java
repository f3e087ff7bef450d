/*
 * Runnable that reports the manager's video-info XML to its listeners as info event 80.
 */
package com.tencent.qqlive.mediaplayer.logic;

class VInfoXmlTask implements Runnable {
    final MediaPlayerManager manager;

    VInfoXmlTask(MediaPlayerManager mediaPlayerManager) {
        this.manager = mediaPlayerManager;
    }

    @Override
    public void run() {
        // Text lacking an XML declaration is sent as null instead.
        if (this.manager.mVodGetVInfoRet.getXml().contains("<?xml")) {
            this.manager.mLisMgr.onInfo(this.manager, 80, this.manager.mVodGetVInfoRet.getXml());
        } else {
            this.manager.mLisMgr.onInfo(this.manager, 80, null);
        }
    }
}
