// Part of the replacement of the app's servers (see StubServer): the push server's pull, POST /push/conn?bid=&did=&auth=&uin=
// (HttpPullService.doPull; the app finds it through the setting "fifteen.push"). Each device, by its guid ("did"),
// gets the seed's "push" messages queued at its first pull; each pull hands out the oldest one still queued, once,
// as {"code":0,"flag","seq","msg"}; with none left the reply is {"code":0} alone.
package com.tencent.fifteen.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PushPullHandler implements HttpHandler {
    private final JSONArray seed;
    private final Map<String, List<String>> queues = new HashMap<String, List<String>>(); // guid -> messages
    private int seq;

    PushPullHandler(JSONArray seed) {
        this.seed = seed == null ? new JSONArray() : seed;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body;
        try {
            StubServer.readAll(ex.getRequestBody());
            Map<String, String> p = new HashMap<String, String>();
            StubServer.form(ex.getRequestURI().getRawQuery(), p);
            String did = StubServer.str(p.get("did"));
            JSONObject reply = new JSONObject().put("code", did.isEmpty() ? 1 : 0);
            synchronized (this) {
                List<String> queue = queues.get(did);
                if (queue == null) {
                    queue = new ArrayList<String>();
                    for (int i = 0; i < seed.length(); i++) {
                        queue.add(seed.getJSONObject(i).toString());
                    }
                    queues.put(did, queue);
                }
                if (!did.isEmpty() && !queue.isEmpty()) {
                    reply.put("flag", 0).put("seq", ++seq).put("msg", queue.remove(0));
                }
            }
            body = reply.toString().getBytes("UTF-8");
        } catch (Exception e) {
            body = ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes("UTF-8");
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", body);
    }
}
