// Part of the replacement of the app's servers (see StubServer): the ad servers the player's ad SDK asks (its
// settings fifteen.ad.*, set by StubServer.start()). There is no ad to place: an ad request (/livemsg) gets the
// reply of an empty order (order_id 1, no video), which the SDK takes as "no ad" (101), so the player goes on to
// the video; the order's report URL (its reportUrl, which the SDK pings for the order) is this server's /livemsg;
// the SDK's config fetch, quality and error reports and clicks are taken with an empty 200.
package com.tencent.fifteen.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class AdHandler implements HttpHandler {
    static final String[] PATHS = {"/livemsg", "/dynamic", "/qqvideo", "/exception", "/confstat", "/getvmind", "/fcgi-bin/aid"};

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body;
        try {
            StubServer.readAll(ex.getRequestBody());
            Map<String, String> p = new HashMap<String, String>();
            StubServer.form(ex.getRequestURI().getRawQuery(), p);
            String vid = StubServer.str(p.get("vid"));
            body = ("/livemsg".equals(ex.getRequestURI().getPath())
                    ? "<root><adLoc><aid>" + vid + "</aid><oaid>" + vid + "</oaid></adLoc><adGetv><merged>1</merged>"
                    + "</adGetv><adList><item><order_id>1</order_id><reportUrl>http://" + ex.getRequestHeaders().getFirst("Host")
                    + "/livemsg?soid=" + vid + "</reportUrl></item></adList></root>" : "").getBytes("UTF-8");
        } catch (Exception e) {
            body = String.valueOf(e).getBytes("UTF-8");
        }
        StubServer.send(ex, 200, "text/xml; charset=utf-8", body);
    }
}
