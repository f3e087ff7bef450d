package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

class MediaPlayerManager$12 implements Runnable {
    final MediaPlayerManager this$0;

    MediaPlayerManager$12(MediaPlayerManager mediaPlayerManager) {
        this.this$0 = mediaPlayerManager;
    }

    @Override
    public void run() {
        // Logging is skipped when the info or its definition list is null.
        if (!(this.this$0.mNetVInfo == null || this.this$0.mNetVInfo.getDefinitionList() == null)) {
            String lstDef = "";
            for (Object info : this.this$0.mNetVInfo.getDefinitionList()) {
                // Builds a comma-terminated list, e.g. "sd,hd," for two definitions.
                lstDef = lstDef + ((TVK_NetVideoInfo.DefnInfo) info).getmDefn() + ",";
            }
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayLiveVideoWithCGIRet, curDef: " + this.this$0.mNetVInfo.getCurDefinition().getmDefn() + " list: " + lstDef);
        }
        // The listener is notified even when mNetVInfo is null.
        this.this$0.mLisMgr.onNetVideoInfo(this.this$0, this.this$0.mNetVInfo);
    }
}
