/*
 * Hands out the casting manager: getDlnaInstance returns DlnaManager's shared instance typed as
 * TVK_IDlnaMgr.
 */
package com.tencent.qqlive.mediaplayer.api;

import com.tencent.qqlive.mediaplayer.dlna.DlnaManager;

/**
 * Gives the SDK's casting manager.
 */
public class TVK_DlnaFactory {

    public static TVK_IDlnaMgr getDlnaInstance() {
        return DlnaManager.getInstance();
    }
}
