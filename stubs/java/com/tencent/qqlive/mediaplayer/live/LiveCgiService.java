// Stand-in for the player SDK's live CGI client (LiveCgiService), which asks Tencent's live servers for a
// program's stream URL. Those servers cannot be reached here: every request fails as a network error.
package com.tencent.qqlive.mediaplayer.live;

import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.http.AsyncHttpClient;

public class LiveCgiService {
    private final int playerId;
    private final LiveServiceCallback callback;

    public LiveCgiService(int playerId, AsyncHttpClient client, TVK_UserInfo userInfo, String progId, String definition,
            LiveServiceCallback callback, LiveParas paras) {
        this.playerId = playerId;
        this.callback = callback;
    }

    public void execute() {
        if (callback.isCancelled()) {
            return;
        }
        LiveProgInfo info = new LiveProgInfo();
        info.setErrType(LiveProgInfo.ERR_NETWORK);
        info.setErrInfo("live CGI not reachable");
        callback.onFailure(playerId, info);
    }
}
