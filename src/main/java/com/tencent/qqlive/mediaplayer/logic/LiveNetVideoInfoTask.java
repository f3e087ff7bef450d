/*
 * When run, logs the manager's current and offered definitions, then hands its net video info to
 * the listener set.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

class LiveNetVideoInfoTask implements Runnable {
    final MediaPlayerManager manager;

    LiveNetVideoInfoTask(MediaPlayerManager mediaPlayerManager) {
        this.manager = mediaPlayerManager;
    }

    @Override
    public void run() {
        // The log needs the info and its definition list; the listener is called either way, even
        // with null info.
        if (!(this.manager.mNetVInfo == null || this.manager.mNetVInfo.getDefinitionList() == null)) {
            String lstDef = "";
            for (Object info : this.manager.mNetVInfo.getDefinitionList()) {
                // Every entry gets a trailing comma: definitions a and b give "a,b,".
                lstDef = lstDef + ((TVK_NetVideoInfo.DefnInfo) info).getmDefn() + ",";
            }
            LogUtil.printTag("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayLiveVideoWithCGIRet, curDef: " + this.manager.mNetVInfo.getCurDefinition().getmDefn() + " list: " + lstDef);
        }
        this.manager.mLisMgr.onNetVideoInfo(this.manager, this.manager.mNetVInfo);
    }
}
