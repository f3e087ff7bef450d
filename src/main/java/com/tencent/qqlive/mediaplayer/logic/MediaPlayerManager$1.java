package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;

class MediaPlayerManager$1 implements Runnable {
    final MediaPlayerManager this$0;

    MediaPlayerManager$1(MediaPlayerManager mediaPlayerManager) {
        this.this$0 = mediaPlayerManager;
    }

    @Override
    public void run() {
        // Acts only while the manager is in STATE_CGIED; in any other state this ad-timeout task
        // does nothing.
        if (this.this$0.mMgrState != MediaPlayerManager.PlayerMgrState.STATE_CGIED) {
            return;
        }
        // If the pre-roll ad is still fetching, finished or absent when the timeout fires, main
        // video playback starts instead.
        if (MediaPlayerManager.VideoAdState.AD_STATE_CGIING == this.this$0.mPreAdState || MediaPlayerManager.VideoAdState.AD_STATE_DONE == this.this$0.mPreAdState || MediaPlayerManager.VideoAdState.AD_STATE_NONE == this.this$0.mPreAdState) {
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "OpenMediaPlayerByUrl, ad timeout, need play video");
            if (this.this$0.mLisMgr != null) {
                this.this$0.mLisMgr.onVideoPreparing(this.this$0);
            }
            this.this$0.playVideoWithUrl();
        } else if (this.this$0.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_PLAYING && this.this$0.mPreAdState != MediaPlayerManager.VideoAdState.AD_STATE_PREPARING && this.this$0.mPreAdState == MediaPlayerManager.VideoAdState.AD_STATE_PREPARED) {
        }
    }
}
