// Part of the replacement of the app's servers (see StubServer): the bullet-comment server, which the player's
// bullet engine reaches at the address NACManager names (the setting "fifteen.bulletServer" points its domain,
// server list and fixed address here). Commands come as JCE (com.qq.taf.jce) posted to "/": a RequestCommand
// (head: tag 1 command id, tag 5 login tokens; tag 1 the request's bytes) answered by a ResponseCommand. Per
// content key it keeps the comments (seed.json "bullets"), lists them (VOD by time window, live after the last
// stamp, which is the comment id), keeps each user's switch, stores posts and counts likes (one per user).
package com.tencent.fifteen.stubserver;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BulletCommentHandler implements HttpHandler {
    /** Command ids (the app's QQVideoJCECmd). */
    static final int VOD_LIST = 59560, LIVE_LIST = 59645, USER_CFG = 59561, POST = 59562, LIKE = 59563, NAC = 59564;
    /** A VOD window starts LEAD s before the second asked for (the player asks that far ahead) and is WINDOW s long. */
    static final int LEAD = 3, WINDOW = 15, NEXT = 10, LOOP = 5, LIVE_MAX = 50;
    static final int NOT_SIGNED_IN = 1, BAD_REQUEST = 2;

    private final String host;
    private final Map<String, List<Comment>> comments = new HashMap<String, List<Comment>>();
    private final Map<String, Integer> switches = new HashMap<String, Integer>(); // user|key -> 1 on, 0 off
    private final Set<String> likes = new HashSet<String>(); // user|comment id
    private long nextId = 1000;

    BulletCommentHandler(String host, JSONObject seed) {
        this.host = host;
        for (String key : seed == null ? Collections.<String>emptySet() : seed.keySet()) {
            JSONArray list = seed.optJSONArray(key);
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                Comment cm = add(key, o.optString("text"), o.has("secondsAgo")
                        ? StubServer.now() - o.optLong("secondsAgo") : o.optLong("time"), o.optString("user"));
                cm.nick = o.optString("nick");
                cm.head = o.optString("head");
                cm.op = o.optInt("op");
                cm.up = o.optInt("up");
            }
        }
    }

    private Comment add(String key, String text, long time, String user) {
        Comment cm = new Comment();
        cm.id = nextId++;
        cm.text = text;
        cm.time = time;
        cm.user = user;
        List<Comment> list = comments.get(key);
        if (list == null) {
            comments.put(key, list = new ArrayList<Comment>());
        }
        list.add(cm);
        return cm;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Request req = new Request();
        c in = new c(StubServer.readAll(ex.getRequestBody()));
        in.a("utf-8");
        req.readFrom(in);
        Response rsp = new Response();
        Tokens head = req.head;
        String user = "";
        for (Token t : head.token == null ? Collections.<Token>emptyList() : head.token) {
            user = t.uin;
        }
        d out = new d();
        out.a("utf-8");
        c body = new c(req.body);
        body.a("utf-8");
        synchronized (this) {
            rsp.errCode = answer(head.cmdId, user, body, out);
        }
        rsp.body = out.a();
        d frame = new d();
        frame.a("utf-8");
        rsp.writeTo(frame);
        byte[] bytes = frame.a();
        StubServer.send(ex, 200, "application/octet-stream", bytes);
    }

    /** Writes the command's answer; returns the head's error code (non-zero: unknown command). */
    private int answer(int cmd, String user, c in, d out) {
        switch (cmd) {
            case VOD_LIST:
            case LIVE_LIST: {
                String key = in.readString(0, true);
                long from = in.read(0L, 1, true);
                List<Comment> list = new ArrayList<Comment>();
                long last = from;
                for (Comment cm : comments.containsKey(key) ? comments.get(key) : Collections.<Comment>emptyList()) {
                    if (cmd == VOD_LIST ? cm.time >= from - LEAD && cm.time < from - LEAD + WINDOW : cm.id > from) {
                        cm.self = cm.user.equals(user) && !user.isEmpty();
                        list.add(cm.copy());
                        last = Math.max(last, cm.id);
                    }
                }
                if (cmd == VOD_LIST) {
                    Collections.sort(list, (a, b) -> Long.compare(a.time, b.time));
                } else if (list.size() > LIVE_MAX) {
                    list = new ArrayList<Comment>(list.subList(list.size() - LIVE_MAX, list.size()));
                }
                out.write(0, 0);
                out.write(0, 1);
                out.write(LOOP, 2);
                out.write(cmd == LIVE_LIST ? last : 0, 3);
                out.write(NEXT, 4);
                out.write(list, 5);
                return 0;
            }
            case USER_CFG: {
                String key = user + "|" + in.readString(0, true);
                if (in.read(0, 1, true) == 1) {
                    switches.put(key, in.read(0, 2, true));
                }
                out.write(0, 0);
                out.write(switches.containsKey(key) ? switches.get(key) : 1, 1);
                return 0;
            }
            case POST: {
                String text = in.readString(0, true);
                long time = in.read(0L, 1, true);
                String key = in.readString(2, true);
                out.write(user.isEmpty() ? NOT_SIGNED_IN : text.trim().isEmpty() ? BAD_REQUEST : 0, 0);
                if (!user.isEmpty() && !text.trim().isEmpty()) {
                    add(key, text, time, user);
                }
                return 0;
            }
            case LIKE: {
                long id = in.read(0L, 0, true);
                String key = in.readString(1, true);
                Comment found = null;
                for (Comment cm : comments.containsKey(key) ? comments.get(key) : Collections.<Comment>emptyList()) {
                    found = cm.id == id ? cm : found;
                }
                out.write(user.isEmpty() ? NOT_SIGNED_IN : found == null ? BAD_REQUEST : 0, 0);
                if (!user.isEmpty() && found != null && likes.add(user + "|" + id)) {
                    found.up++;
                }
                return 0;
            }
            case NAC: {
                out.write(0, 0);
                out.write(Collections.singletonList(new Server(host)), 1);
                return 0;
            }
            default:
                return BAD_REQUEST;
        }
    }

    /** A comment as kept, written as the app's DMComment. */
    static final class Comment extends JceStruct {
        long id, time;
        String text, nick = "", head = "", user = "";
        int op, up;
        boolean self;

        Comment copy() {
            Comment cm = new Comment();
            cm.id = id;
            cm.time = time;
            cm.text = text;
            cm.nick = nick;
            cm.head = head;
            cm.op = op;
            cm.up = up;
            cm.self = self;
            return cm;
        }

        @Override
        public void writeTo(d out) {
            out.write(id, 0);
            out.write(text, 1);
            out.write(nick, 2);
            out.write(head, 3);
            out.write(time, 4);
            out.write(op, 5);
            out.write(0, 6);
            out.write(self, 7);
            out.write(up, 8);
        }

        @Override
        public void readFrom(c in) {
        }
    }

    static final class Server extends JceStruct {
        final String ip;

        Server(String ip) {
            this.ip = ip;
        }

        @Override
        public void writeTo(d out) {
            out.write(ip, 0);
        }

        @Override
        public void readFrom(c in) {
        }
    }

    /** RequestCommand: the head and the request's bytes. */
    public static final class Request extends JceStruct {
        Tokens head;
        byte[] body;

        @Override
        public void writeTo(d out) {
        }

        @Override
        public void readFrom(c in) {
            head = (Tokens) in.read(new Tokens(), 0, true);
            body = in.read(new byte[0], 1, true);
        }
    }

    /** RequestHead as far as read here: the command id and the login tokens. */
    public static final class Tokens extends JceStruct {
        int cmdId;
        ArrayList<Token> token;

        @Override
        public void writeTo(d out) {
        }

        @Override
        public void readFrom(c in) {
            cmdId = in.read(0, 1, true);
            token = in.read(new ArrayList<Token>(Collections.singletonList(new Token())), 5, false);
        }
    }

    /** LoginToken as far as read here: whose it is. */
    public static final class Token extends JceStruct {
        String uin;

        @Override
        public void writeTo(d out) {
        }

        @Override
        public void readFrom(c in) {
            uin = in.readString(2, false);
        }
    }

    /** ResponseCommand: a head with the error code, and the answer's bytes. */
    static final class Response extends JceStruct {
        int errCode;
        byte[] body;

        @Override
        public void writeTo(d out) {
            out.write(new JceStruct() {
                @Override
                public void writeTo(d o) {
                    o.write(errCode, 0);
                }

                @Override
                public void readFrom(c i) {
                }
            }, 0);
            out.write(body, 1);
        }

        @Override
        public void readFrom(c in) {
        }
    }
}
