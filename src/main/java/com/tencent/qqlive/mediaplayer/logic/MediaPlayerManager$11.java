package com.tencent.qqlive.mediaplayer.logic;

class MediaPlayerManager$11 implements Runnable {
    final MediaPlayerManager this$0;

    MediaPlayerManager$11(MediaPlayerManager mediaPlayerManager) {
        this.this$0 = mediaPlayerManager;
    }

    @Override
    public void run() {
        // Info code 80 carries the raw text only when it contains an XML declaration, otherwise
        // null.
        if (this.this$0.mVodGetVInfoRet.getXml().contains("<?xml")) {
            this.this$0.mLisMgr.onInfo(this.this$0, 80, this.this$0.mVodGetVInfoRet.getXml());
        } else {
            this.this$0.mLisMgr.onInfo(this.this$0, 80, null);
        }
    }
}
