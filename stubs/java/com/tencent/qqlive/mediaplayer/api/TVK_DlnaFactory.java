// Stand-in for the Tencent video player SDK's DLNA factory (TVK_DlnaFactory), which cannot be had: it has no DLNA manager to give.
package com.tencent.qqlive.mediaplayer.api;

public class TVK_DlnaFactory {

    public static TVK_IDlnaMgr getDlnaInstance() {
        return null;
    }
}
