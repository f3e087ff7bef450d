// Part of the replacement of the app's servers (see StubServer): QQ's sign-out, /client/login/qqlogout. The app
// sends it with the QQ cookie (lskey, skey, luin; QQLoginManager.getCookieString) and without the server's vuid, so
// the session is found by its key, skey, before the request goes the way of every other one (StubServer.route).
package com.tencent.fifteen.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class QqLogoutHandler implements HttpHandler {
    private final StubServer server;

    QqLogoutHandler(StubServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body;
        try {
            Map<String, String> p = new HashMap<String, String>();
            StubServer.form(ex.getRequestURI().getRawQuery(), p);
            StubServer.form(new String(StubServer.readAll(ex.getRequestBody()), "UTF-8"), p);
            Map<String, String> cookie = StubServer.cookies(ex);
            synchronized (server) {
                String skey = StubServer.str(cookie.get("skey"));
                if (StubServer.str(cookie.get("vuid")).isEmpty() && !skey.isEmpty()) {
                    for (Map.Entry<String, String> s : server.sessions.entrySet()) {
                        if (skey.equals(s.getValue())) {
                            cookie.put("vuid", s.getKey());
                        }
                    }
                }
                body = server.route(ex.getRequestURI().getPath(), p, cookie).toString().getBytes("UTF-8");
            }
        } catch (Exception e) {
            body = ("{\"code\":500,\"msg\":\"" + e + "\"}").getBytes("UTF-8");
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", body);
    }
}
