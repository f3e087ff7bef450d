// Stand-in for the player SDK's live CGI client (LiveCgiService), which asks the live servers for a program's
// stream. Those servers cannot be had: it asks the server replacement instead (the setting "fifteen.server" that
// StubServer.start() sets), GET <server>/live/info?progid=&defn=&hls= with the user's login cookie, through the
// SDK's own http client. The JSON answer fills the LiveProgInfo and is kept whole as its xml, which
// MediaPlayerManager.getNetVInfoLive reads; a transport failure is reported as a network error.
package com.tencent.qqlive.mediaplayer.live;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.http.AsyncHttpClient;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Skips the request if the callback is already cancelled, else GETs /live/info from the address in
 * system property fifteen.server (a default when unset), with a null login cookie sent as an empty
 * Cookie header. A body that is not JSON or lacks integer iretcode gives ERR_CGI; no backurl gives
 * an empty array; lens "down" picks SHOT_DOWN, anything else SHOT_UP. Cancellation is checked
 * again before delivery, so a request cancelled in flight reports nothing.
 */
public class LiveCgiService {
    private final int playerId;
    private final AsyncHttpClient client;
    private final TVK_UserInfo userInfo;
    private final String progId;
    private final String definition;
    private final LiveServiceCallback callback;
    private final LiveParas paras;

    public LiveCgiService(int playerId, AsyncHttpClient client, TVK_UserInfo userInfo, String progId, String definition,
            LiveServiceCallback callback, LiveParas paras) {
        this.playerId = playerId;
        this.client = client;
        this.userInfo = userInfo;
        this.progId = progId;
        this.definition = definition;
        this.callback = callback;
        this.paras = paras;
    }

    public void execute() {
        if (callback.isCancelled()) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("progid", progId);
        params.put("defn", definition);
        params.put("hls", paras.isIsHls() ? "1" : "0");
        String cookie = userInfo.getLoginCookie() == null ? "" : userInfo.getLoginCookie();
        client.get(null, System.getProperty("fifteen.server", "http://live.example") + "/live/info",
                new Header[]{new BasicHeader("Cookie", cookie)}, params, new TextHttpResponseHandler("UTF-8") {
                    @Override
                    public void onSuccess(int status, Header[] headers, String text) {
                        LiveProgInfo info = new LiveProgInfo();
                        try {
                            read(new JSONObject(text), info);
                            info.setXml(text);
                        } catch (Exception e) {
                            info.setErrType(LiveProgInfo.ERR_CGI);
                            info.setErrInfo(String.valueOf(e));
                            deliver(info, false);
                            return;
                        }
                        deliver(info, true);
                    }

                    @Override
                    public void onFailure(int status, Header[] headers, String text, Throwable error) {
                        LiveProgInfo info = new LiveProgInfo();
                        info.setErrType(LiveProgInfo.ERR_NETWORK);
                        info.setErrInfo(String.valueOf(error));
                        deliver(info, false);
                    }
                });
    }

    private void read(JSONObject json, LiveProgInfo info) throws Exception {
        info.setProgId(progId);
        info.setRetCode(json.getInt("iretcode"));
        info.setErrInfo(json.optString("errinfo"));
        info.setPlayUrl(json.optString("playurl", null));
        JSONArray back = json.optJSONArray("backurl");
        String[] backUrls = new String[back == null ? 0 : back.length()];
        for (int i = 0; i < backUrls.length; i++) {
            backUrls[i] = back.getString(i);
        }
        info.setBackPlayUrl(backUrls);
        info.setCdnid(json.optInt("cdnid"));
        info.setServerTime(json.optLong("servertime"));
        info.setPlayTime(json.optLong("playtime"));
        info.setPrePlayTime(json.optLong("totalplaytime"));
        info.setPrePlayCountPerDay(json.optInt("previewcnt"));
        info.setRestPrePlayCount(json.optInt("restpreviewcnt"));
        info.setNeedPay(json.optInt("ispay"));
        info.setPay(json.optInt("isuserpay"));
        info.setLens_direction("down".equals(json.optString("lens")) ? LiveProgInfo.SHOT_DIRECTION.SHOT_DOWN
                : LiveProgInfo.SHOT_DIRECTION.SHOT_UP);
        info.setmTargetId(json.optString("targetid"));
        info.setmDamuSate(json.optInt("bullet_flag"));
    }

    private void deliver(LiveProgInfo info, boolean success) {
        if (callback.isCancelled()) {
            return;
        }
        if (success) {
            callback.onSuccess(playerId, info);
        } else {
            callback.onFailure(playerId, info);
        }
    }
}
