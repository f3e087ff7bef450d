// Stand-in for the Tencent video player SDK's DLNA manager interface (TVK_IDlnaMgr), which cannot be had: only what the app's start calls.
package com.tencent.qqlive.mediaplayer.api;

public interface TVK_IDlnaMgr {

    void search(boolean force);
}
