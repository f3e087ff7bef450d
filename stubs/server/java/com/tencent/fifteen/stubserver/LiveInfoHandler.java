// Part of the replacement of the app's servers (see StubServer): the player SDK's live CGI, /live/info, which the
// LiveCgiService stand-in asks for a live program's stream (getLiveInfo, get360Url, getDlnaUrl). It answers from the
// seed ("liveStreams": each room's stream, its lens direction and definitions; "live"."list": the room's bullet
// key) and the state (whether the session's user is a member) in the JSON keys MediaPlayerManager.getNetVInfoLive
// reads. An unknown live id gets iretcode NOT_FOUND.
package com.tencent.fifteen.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class LiveInfoHandler implements HttpHandler {
    private final StubServer server;
    private final JSONObject seed;

    LiveInfoHandler(StubServer server, JSONObject seed) {
        this.server = server;
        this.seed = seed;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body;
        try {
            Map<String, String> p = new HashMap<String, String>();
            StubServer.form(ex.getRequestURI().getRawQuery(), p);
            Map<String, String> cookie = StubServer.cookies(ex);
            body = answer(StubServer.str(p.get("progid")), cookie).toString().getBytes("UTF-8");
        } catch (Exception e) {
            body = ("{\"iretcode\":500,\"errinfo\":\"" + e + "\"}").getBytes("UTF-8");
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", body);
    }

    private JSONObject answer(String progId, Map<String, String> cookie) throws Exception {
        JSONObject stream = seed.optJSONObject("liveStreams").optJSONObject(progId);
        if (stream == null) {
            return new JSONObject().put("iretcode", StubServer.NOT_FOUND).put("errinfo", "直播不存在");
        }
        JSONObject room = new JSONObject();
        for (JSONObject r : StubServer.list(seed.optJSONObject("live").optJSONArray("list"))) {
            room = progId.equals(r.optString("liveid")) ? r : room;
        }
        boolean member;
        synchronized (server) {
            String vuid = StubServer.str(cookie.get("vuid"));
            String key = cookie.containsKey("sessionKey") ? cookie.get("sessionKey") : StubServer.str(cookie.get("skey"));
            member = !vuid.isEmpty() && key.equals(server.sessions.get(vuid)) && server.isMember(server.users.get(vuid));
        }
        return new JSONObject(stream.toString()).put("iretcode", 0).put("isuserpay", member ? 1 : 0)
                .put("targetid", room.optString("danmu_key")).put("bullet_flag", room.optInt("danmu_opened"))
                .put("servertime", StubServer.now());
    }
}
