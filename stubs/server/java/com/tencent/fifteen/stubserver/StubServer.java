// Stands in for the app's servers, which cannot be had: the CGI server (api.example), the report host
// (stats.example), the milk host (milk.example), WeChat's OAuth server, and the image, zip and APK files their
// replies name; the video and ad servers are in VideoInfoHandler and AdHandler. It listens on a loopback port, keeps
// its state in memory (loaded from stubs/server/seed.json) and answers from that state; requests change it. start()
// sets the settings "fifteen.server", "fifteen.wxApiUrl", "fifteen.videoServer" and "fifteen.ad.*" that the app
// reads for those hosts, so it must run before CgiUrls is first loaded.
package com.tencent.fifteen.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StubServer implements HttpHandler {
    public static final String SETTING = "fifteen.server";
    public static final String WX_SETTING = "fifteen.wxApiUrl";
    public static final String BULLET_SETTING = "fifteen.bulletServer";
    /** Codes the app branches on. */
    static final int KICKED = 300, ACCOUNT_ERROR = 30, NOT_FOUND = 1, POST_DELETED = 47, PRAISED = 43,
            NO_MILK = 1003, TOKEN_EXPIRED = 1021, NO_GOOD = 1001;

    private static StubServer running;
    private static int lastPort;

    private final HttpServer http;
    private final ExecutorService pool;
    final String base;
    private final JSONObject seed;
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final HttpHandler bullets;

    // State
    final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> stars = new LinkedHashMap<String, JSONObject>();
    final List<JSONObject> posts = new ArrayList<JSONObject>();
    final List<JSONObject> messages = new ArrayList<JSONObject>();
    final Map<String, String> sessions = new HashMap<String, String>(); // vuid -> session key
    final Set<String> kicked = new HashSet<String>();
    final Map<String, String> guids = new HashMap<String, String>(); // imei -> guid
    final Map<String, Integer> contributions = new LinkedHashMap<String, Integer>(); // day|starid|userid -> milk
    final Set<String> praised = new HashSet<String>(); // viewer|postid
    final Map<String, Integer> danmu = new HashMap<String, Integer>(); // viewer -> switch
    final List<JSONObject> advices = new ArrayList<JSONObject>();
    final List<JSONObject> reports = new ArrayList<JSONObject>();
    final Map<String, String> wxCodes = new HashMap<String, String>(); // used code -> openid
    final Map<String, String> wxAccess = new HashMap<String, String>(); // access token -> openid
    final Map<String, String> wxRefresh = new HashMap<String, String>(); // refresh token -> openid
    final Map<String, String> payTokens = new HashMap<String, String>(); // token -> userid|goodId
    final Set<String> collected = new HashSet<String>(); // userid|day
    int visitors;

    /** Starts the server (once per process; after stop() it comes back on the same port) and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), lastPort), 0);
            lastPort = http.getAddress().getPort();
            String base = "http://127.0.0.1:" + lastPort;
            String text = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8");
            try {
                running = new StubServer(http, base, new JSONObject(text.replace("${server}", base)));
            } catch (Exception e) {
                http.stop(0);
                throw new IOException("stubs/server/seed.json: " + e, e);
            }
            http.start();
            System.setProperty(SETTING, base);
            System.setProperty(WX_SETTING, base);
            System.setProperty("fifteen.push", "127.0.0.1:" + lastPort);
            System.setProperty("fifteen.videoServer", base);
            for (String ad : new String[]{"lives", "livep", "dp3", "vv", "aid", "t"}) {
                System.setProperty("fifteen.ad." + ad, base);
            }
            System.setProperty("fifteen.ad.template", base + "/");
            System.setProperty(BULLET_SETTING, "127.0.0.1:" + lastPort);
        }
        return running.base;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    private StubServer(HttpServer http, String base, JSONObject seed) throws Exception {
        this.http = http;
        this.base = base;
        this.seed = seed;
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StubServer");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this);
        http.createContext("/client/login/qqlogout", new QqLogoutHandler(this));
        http.createContext("/live/info", new LiveInfoHandler(this, seed));
        http.createContext("/push/conn", new PushPullHandler(seed.optJSONArray("push")));
        http.createContext("/getvinfo", new VideoInfoHandler(seed.optJSONObject("vinfo")));
        for (String path : AdHandler.PATHS) {
            http.createContext(path, new AdHandler());
        }
        bullets = new BulletCommentHandler("127.0.0.1", seed.optJSONObject("bullets"));
        JSONObject live = seed.optJSONObject("live");
        for (Object part : new Object[]{seed.opt("stars"), live.opt("list"), seed.opt("community"), seed.opt("covers"), seed.opt("review")}) {
            expandPics(part);
        }
        for (JSONObject u : list(seed.optJSONArray("users"))) {
            u = new JSONObject(u.toString());
            dates(u, "startTime", "endTime");
            JSONArray tickets = new JSONArray();
            for (int i = 0; i < u.optInt("tickets"); i++) {
                tickets.put(new JSONObject().put("id", "tk_" + u.optString("userid") + "_" + i).put("used", false));
            }
            users.put(u.optString("userid"), u.put("tickets", tickets));
        }
        for (JSONObject s : list(seed.optJSONArray("stars"))) {
            stars.put(s.optString("starid"), new JSONObject(s.toString()));
        }
        for (JSONObject c : list(seed.optJSONArray("contributions"))) {
            give(day(c.optInt("daysAgo")), c.optString("starid"), c.optString("userid"), c.optInt("milk"));
            users.get(c.optString("userid")).put("consume", users.get(c.optString("userid")).optInt("consume") + c.optInt("milk"));
        }
        for (JSONObject p : list(seed.optJSONArray("posts"))) {
            p = new JSONObject(p.toString());
            p.put("time", now() - 3600L * p.optInt("hoursAgo"));
            p.put("rank", p.optString("root").isEmpty() ? "" : String.valueOf(comments(p.optString("root"), null).size() + 1));
            posts.add(p);
        }
        for (JSONObject m : list(seed.optJSONArray("messages"))) {
            messages.add(new JSONObject(m.toString()).put("time", now() - 3600L * m.optInt("hoursAgo")));
        }
        visitors = live.optInt("visitornum");
        makeFiles();
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().equals("/") && "POST".equals(ex.getRequestMethod())) {
            bullets.handle(ex); // the bullet-comment server posts its commands to the root
            return;
        }
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/pages/") || seed.optJSONObject("pages").has(path)) {
                // The web pages replies and screens open: a placeholder page with its title.
                String title = seed.optJSONObject("pages").optString(path, path);
                type = "text/html; charset=utf-8";
                body = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                        + "</h1></body></html>").getBytes("UTF-8");
            } else if (path.startsWith("/files/")) {
                body = files.get(path.substring(7));
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".apk")
                        ? "application/vnd.android.package-archive" : "application/zip";
            } else {
                Map<String, String> p = new HashMap<String, String>();
                form(ex.getRequestURI().getRawQuery(), p);
                if ("POST".equals(ex.getRequestMethod())) {
                    form(new String(readAll(ex.getRequestBody()), "UTF-8"), p);
                }
                Map<String, String> cookie = cookies(ex);
                Object reply;
                synchronized (this) {
                    reply = route(path, p, cookie);
                }
                body = reply == null ? null : reply.toString().getBytes("UTF-8");
            }
            if (body == null) {
                status = 404;
                body = "{\"code\":404,\"msg\":\"not found\"}".getBytes("UTF-8");
                type = "application/json; charset=utf-8";
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e).getBytes("UTF-8");
        }
        send(ex, status, type, body);
    }

    Object route(String path, Map<String, String> p, Map<String, String> c) throws Exception {
        switch (path) {
            // The appid, secret and grant_type parameters are ignored here; WeChat's OAuth server
            // rejects a request whose appid or secret does not match. A code also stays good here
            // until it is used, while WeChat's codes lapse after a few minutes.
            case "/sns/oauth2/access_token": return wxToken(p.get("code"));
            case "/sns/oauth2/refresh_token": return wxRefresh(p.get("refresh_token"));
            case "/client/guid/andguid": return guid(p.get("imei"));
            case "/client/login/qqlogin": return login("qq", p.get("qq"), p.get("skey"), p.get("nick"), p.get("headurl"));
            case "/client/login/wxlogin":
                String openid = wxAccess.get(str(p.get("access_token")));
                return openid == null || !openid.equals(p.get("openid")) ? err(TOKEN_EXPIRED, "access_token 无效")
                        : login("openid", openid, UUID.randomUUID().toString().replace("-", ""), null, null);
            default:
        }
        // The session the cookie carries: vuid with sessionKey (WeChat) or skey (QQ); none means a guest device.
        JSONObject user = null;
        String vuid = c.get("vuid");
        if (!str(vuid).isEmpty()) {
            String key = c.containsKey("sessionKey") ? c.get("sessionKey") : str(c.get("skey"));
            if (!key.equals(sessions.get(vuid))) {
                return kicked.contains(key) ? err(KICKED, "帐号已在其他设备登录") : err(ACCOUNT_ERROR, "登录态无效，请重新登录");
            }
            user = users.get(vuid);
        }
        String device = c.containsKey("devid") ? c.get("devid") : str(p.get("deviceid"));
        String viewer = user != null ? user.optString("userid") : "dev:" + device;
        switch (path) {
            case "/client/login/qqlogout":
            case "/client/login/wxlogout":
                if (user != null) {
                    sessions.remove(user.optString("userid"));
                }
                return new JSONObject().put("code", 0).put("reason", "");
            case "/client/index": return live(user, viewer);
            case "/client/comm": return community(user);
            case "/client/review": return review(p.get("week"));
            case "/client/postList": return postList(p.get("cursor"));
            case "/client/postR/postTimelineReplies":
            case "/client/postR/postContext": return replies(p);
            case "/client/postW/publishPost":
            case "/client/postW/publishComment": return publish(p, user, path.endsWith("Comment"));
            case "/client/postW/UpComment": return praise(p.get("commentid"), user, viewer);
            case "/client/report":
                if (post(p.get("commentid")) == null) {
                    return err(POST_DELETED, "内容不存在");
                }
                reports.add(new JSONObject().put("viewer", viewer).put("targetid", str(p.get("targetid"))).put("commentid", p.get("commentid")));
                return ok(null);
            case "/client/commheadline": return headlines(p.get("day"), p.get("ps"));
            case "/client/commvote/voteinfo": return vote(p, viewer, false);
            case "/client/commvote/dovote": return vote(p, user != null ? viewer : "dev:" + str(p.get("deviceid")), true);
            case "/client/video": return video(p.get("cid"), p.get("vid"), user, viewer);
            case "/client/topic": return topic(p.get("topicid"), p.get("cursor"));
            case "/client/videoList": return videoList(p.get("cid"), p.get("cur"));
            case "/client/milk/dailyrank": return dailyRank("1".equals(p.get("yesterday")));
            case "/client/milk/guards": return guards(p.get("starid"), p.get("limit"), "1".equals(p.get("yesterday")));
            case "/client/milk/season": return season(user);
            case "/client/milk/starinfo": return starInfo(p.get("starid"), user);
            case "/client/milk/add": return milk(p, user, false);
            case "/client/milk/thunder": return milk(p, user, true);
            case "/client/milk/num": return ok(new JSONObject().put("milknum", user == null ? 0 : user.optInt("milk")));
            case "/client/milk/collect": return collect(p, user);
            case "/client/resource": return resource();
            case "/client/member/info": return member(user);
            case "/client/member/canbuy": return canBuy(p.get("good"), user);
            case "/client/AndroidPay/GetCpayToken": return payToken(p.get("goodId"), p.get("login_type"), user, c);
            case "/client/taste/getticket":
            case "/client/taste/sharecallback":
            case "/client/taste/consumeticket": return ticket(path, p, user);
            case "/client/messages": return messages(user, p.get("cursor"), p.get("limit"), "1".equals(p.get("type")));
            case "/client/messages/num": return ok(new JSONObject().put("num", user == null ? 0 : unread(user).size()));
            case "/client/profile": return profile(user);
            case "/client/sys/advice": // from a user or a guest device, as the app sends it
                if (str(p.get("advice")).trim().isEmpty()) {
                    return err(NOT_FOUND, "内容为空");
                }
                advices.add(new JSONObject().put("userid", viewer).put("advice", p.get("advice")).put("time", now()));
                return ok(null);
            case "/client/setDanmu":
                danmu.put(viewer, parseInt(p.get("danmu"), 0));
                return ok(null).put("retCode", 0);
            case "/client/sys/splash": return splash();
            case "/client/sys/vera": return vera(p.get("app_version_name"));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    JSONObject guid(String imei) throws Exception {
        String key = str(imei).isEmpty() ? UUID.randomUUID().toString() : imei;
        if (!guids.containsKey(key)) {
            guids.put(key, UUID.randomUUID().toString().replace("-", ""));
        }
        return ok(new JSONObject().put("guid", guids.get(key)));
    }

    /** Binds an account (found by its qq or openid, else made) to a new session; the old session is kicked. */
    JSONObject login(String field, String account, String key, String nick, String head) throws Exception {
        if (str(account).isEmpty() || str(key).isEmpty()) {
            return err(NOT_FOUND, "参数错误");
        }
        JSONObject user = null;
        for (JSONObject u : users.values()) {
            if (account.equals(u.optString(field))) {
                user = u;
            }
        }
        if (user == null) {
            String id = "u" + (users.size() + 1);
            user = new JSONObject().put("userid", id).put(field, account).put("nick", str(nick)).put("head", str(head))
                    .put("milk", seed.optInt("newUserMilk")).put("passportType", 0).put("tickets", new JSONArray());
            users.put(id, user);
        }
        if (!str(nick).isEmpty()) {
            user.put("nick", nick);
        }
        if (!str(head).isEmpty()) {
            user.put("head", head);
        }
        String old = sessions.put(user.optString("userid"), key);
        if (old != null && !old.equals(key)) {
            kicked.add(old);
        }
        return ok(new JSONObject().put("vuid", user.optString("userid")).put("sessionKey", key)
                .put("nick", user.optString("nick")).put("headurl", user.optString("head")).put("passport", passport(user)));
    }

    JSONObject passport(JSONObject u) throws Exception {
        return new JSONObject().put("passportType", u == null ? 0 : u.optInt("passportType"))
                .put("startTime", u == null ? 0 : u.optLong("startTime")).put("endTime", u == null ? 0 : u.optLong("endTime"));
    }

    boolean isMember(JSONObject u) {
        return u != null && u.optInt("passportType") > 0 && u.optLong("endTime") > now();
    }

    /** WeChat OAuth: a code is good once; it signs in the WeChat user whose openid it starts with, else the first one. */
    JSONObject wxToken(String code) throws Exception {
        if (str(code).isEmpty()) {
            return new JSONObject().put("errcode", 41008).put("errmsg", "missing code");
        }
        if (wxCodes.containsKey(code)) {
            return new JSONObject().put("errcode", 40163).put("errmsg", "code been used");
        }
        String openid = null;
        for (JSONObject u : users.values()) {
            String o = u.optString("openid");
            if (!o.isEmpty() && (openid == null || code.startsWith(o))) {
                openid = o;
            }
        }
        if (openid == null) {
            return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
        }
        wxCodes.put(code, openid);
        String refresh = UUID.randomUUID().toString().replace("-", "");
        wxRefresh.put(refresh, openid);
        return wxRefresh(refresh);
    }

    /** Issues a new access token for the refresh token; the openid's earlier access token stops working. */
    JSONObject wxRefresh(String refresh) throws Exception {
        String openid = wxRefresh.get(str(refresh));
        if (openid == null) {
            return new JSONObject().put("errcode", 40030).put("errmsg", "invalid refresh_token");
        }
        wxAccess.values().removeIf(openid::equals);
        String access = UUID.randomUUID().toString().replace("-", "");
        wxAccess.put(access, openid);
        // The reply says expires_in 7200, but nothing here ever expires an access or refresh
        // token; on WeChat an access token stops working after expires_in seconds, and a refresh
        // token after its own longer lifetime.
        return new JSONObject().put("access_token", access).put("expires_in", 7200).put("refresh_token", refresh)
                .put("openid", openid).put("scope", "snsapi_userinfo");
    }

    // ---------------------------------------------------------------- pages

    JSONObject live(JSONObject user, String viewer) throws Exception {
        JSONObject s = seed.optJSONObject("live"), taste = s.optJSONObject("taste");
        JSONObject act = new JSONObject().put("actid", taste.optString("actid"))
                .put("starttime", String.valueOf(now() + 86400L * taste.optInt("startDays")))
                .put("endtime", String.valueOf(now() + 86400L * taste.optInt("endDays")))
                .put("duration", taste.optString("duration")).put("getticket", user != null && ticketOf(user, false) == null);
        JSONObject d = new JSONObject().put("background", s.optString("background")).put("passport", passportType(user))
                .put("freetime", s.optLong("freetime")).put("memberurl", s.optString("memberurl"))
                .put("danmu", danmuOf(viewer)).put("refresh", s.optInt("refresh")).put("list", s.optJSONArray("list"))
                .put("day", s.optInt("day")).put("wtype", s.optInt("wtype")).put("money", s.optString("money"))
                .put("visitornum", ++visitors).put("temperature", s.optString("temperature"))
                .put("eventconf", new JSONObject().put("refresh", s.optInt("eventRefresh"))).put("event", s.optJSONArray("event"))
                .put("shareinfo", s.optJSONObject("shareinfo")).put("control", control(user))
                .put("taste", new JSONObject().put("hasact", taste.optInt("hasact"))
                        .put("hasticket", ticketOf(user, true) != null ? 1 : 0).put("act", act));
        return ok(d);
    }

    JSONObject community(JSONObject user) throws Exception {
        JSONObject s = seed.optJSONObject("community");
        JSONArray events = new JSONArray();
        for (JSONObject e : list(s.optJSONArray("event"))) {
            events.put(new JSONObject(e.toString()).put("startime", String.valueOf(now() + 86400L * e.optInt("startDays")))
                    .put("endtime", String.valueOf(now() + 86400L * e.optInt("endDays"))));
        }
        JSONObject top = headlineDays().get(0);
        JSONObject d = new JSONObject().put("money", s.optString("money")).put("passport", passportType(user))
                .put("freetime", String.valueOf(seed.optJSONObject("live").optLong("freetime")))
                .put("memberurl", seed.optJSONObject("live").optString("memberurl")).put("refresh", seed.optJSONObject("live").optInt("refresh"))
                .put("wtype", s.optInt("wtype")).put("headpic", s.optString("headpic")).put("visitornum", ++visitors)
                .put("day", day(0)).put("temp", s.optInt("temp")).put("date", s.optString("date"))
                .put("milkbpic", s.opt("milkbpic")).put("milkpic", s.opt("milkpic"))
                .put("milknum", user == null ? 0 : user.optInt("milk")).put("url", s.optString("url"))
                .put("topic", s.optJSONObject("topic")).put("star", starList(byMilk(null), null)).put("event", events)
                .put("headline", new JSONObject().put("title", post(top.optJSONArray("posts").optString(0)).optString("title"))
                        .put("date", top.optString("day")).put("count", top.optJSONArray("posts").length())
                        .put("url", "uto://client/commheadline").put("content", top.optString("group")));
        return ok(d);
    }

    JSONObject review(String week) throws Exception {
        JSONObject s = seed.optJSONObject("review"), found = null;
        for (JSONObject w : list(s.optJSONArray("weeks"))) {
            if (str(week).isEmpty() ? found == null || w.optInt("week") > found.optInt("week") : week.equals(w.optString("week"))) {
                found = w;
            }
        }
        if (found == null) {
            return err(NOT_FOUND, "没有这一周");
        }
        return ok(new JSONObject().put("week", found.optString("week")).put("banner", s.optJSONArray("banner"))
                .put("list", found.optJSONArray("days")));
    }

    JSONObject video(String cid, String vid, JSONObject user, String viewer) throws Exception {
        JSONObject cover = null, episode = null;
        for (JSONObject c : list(seed.optJSONArray("covers"))) {
            for (JSONObject v : list(c.optJSONArray("videos"))) {
                if (episode == null && (str(cid).isEmpty() || c.optString("cid").equals(cid))
                        && (str(vid).isEmpty() || v.optString("vid").equals(vid))) {
                    cover = c;
                    episode = v;
                }
            }
        }
        if (episode == null) {
            return err(NOT_FOUND, "视频不存在");
        }
        JSONObject d = new JSONObject().put("cid", cover.optString("cid")).put("current", episode);
        for (String line : new String[]{"othervideolist", "daylist", "tvlist"}) {
            JSONObject c = line.equals(cover.optString("line")) ? cover : null;
            for (JSONObject other : list(seed.optJSONArray("covers"))) {
                if (c == null && line.equals(other.optString("line"))) {
                    c = other;
                }
            }
            if (c != null) {
                JSONObject page = page(list(c.optJSONArray("videos")), "", 10); // the first page and its cursor, as videoList gives them
                d.put(line, coverJson(c, page.optJSONArray("items"), page.optString("next")));
            }
        }
        List<JSONObject> related = new ArrayList<JSONObject>();
        for (int i = 0; i < cover.optJSONArray("stars").length(); i++) {
            related.add(stars.get(cover.optJSONArray("stars").optString(i)));
        }
        return ok(d.put("star", starList(related, null)).put("control", control(user)).put("shareinfo", seed.optJSONObject("videoShare"))
                .put("curtime", String.valueOf(now())).put("danmu", danmuOf(viewer)));
    }

    JSONObject coverJson(JSONObject c, JSONArray videos, String cur) throws Exception {
        return new JSONObject().put("cid", c.optString("cid")).put("title", c.optString("title")).put("num", c.optJSONArray("videos").length())
                .put("url", c.optString("url")).put("cur", cur).put("videolist", videos);
    }

    JSONObject videoList(String cid, String cur) throws Exception {
        for (JSONObject c : list(seed.optJSONArray("covers"))) {
            if (c.optString("cid").equals(cid)) {
                JSONObject page = page(list(c.optJSONArray("videos")), cur, 10);
                return ok(coverJson(c, page.optJSONArray("items"), page.optString("next")).put("hasnext", page.optBoolean("hasnext")));
            }
        }
        return err(NOT_FOUND, "专辑不存在");
    }

    // ---------------------------------------------------------------- posts and comments

    JSONObject post(String id) {
        for (JSONObject p : posts) {
            if (p.optString("postid").equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** Comments of a thread in time order, optionally only those by one user. */
    List<JSONObject> comments(String root, String userid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject p : posts) {
            if (p.optString("root").equals(root) && (userid == null || userid.equals(p.optString("userid")))) {
                out.add(p);
            }
        }
        return out;
    }

    JSONObject postJson(JSONObject p) throws Exception {
        JSONObject user = users.get(p.optString("userid"));
        JSONArray pictures = new JSONArray();
        for (int i = 0; p.has("pictures") && i < p.optJSONArray("pictures").length(); i++) {
            pictures.put(new JSONObject().put("url", new JSONObject().put("738", p.optJSONArray("pictures").optString(i))));
        }
        String root = p.optString("root");
        String thread = root.isEmpty() ? p.optString("postid") : root;
        int rep = 0;
        for (JSONObject o : posts) {
            if (root.isEmpty() ? o.optString("root").equals(thread) : o.optString("parent").equals(p.optString("postid"))) {
                rep++;
            }
        }
        JSONObject parent = post(p.optString("parent"));
        JSONObject j = new JSONObject().put("postid", p.optString("postid")).put("starid", post(thread).optString("starid"))
                .put("targetid", p.optString("postid")).put("title", p.optString("title")).put("content", p.optString("content"))
                .put("time", String.valueOf(p.optLong("time"))).put("up", p.optInt("up")).put("rep", rep).put("orireplynum", rep)
                .put("rank", p.optString("rank")).put("root", root).put("parent", p.optString("parent"))
                .put("replyuser", parent == null ? "" : users.get(parent.optString("userid")).optString("nick"))
                .put("replyuserid", parent == null ? "" : parent.optString("userid")).put("picture", pictures)
                .put("userinfo", userInfo(user)).put("url", "uto://client/postR/postTimelineReplies?starid="
                        + p.optString("starid") + "&postid=" + thread);
        return parent == null ? j : j.put("parentinfo", postJson(parent));
    }

    JSONObject userInfo(JSONObject u) throws Exception {
        return u == null ? new JSONObject() : new JSONObject().put("userid", u.optString("userid")).put("nick", u.optString("nick"))
                .put("head", u.optString("head")).put("gender", "0").put("viptype", isMember(u));
    }

    JSONObject postList(String cursor) throws Exception {
        List<JSONObject> top = new ArrayList<JSONObject>(), rest = new ArrayList<JSONObject>();
        for (JSONObject p : posts) {
            if (p.optString("root").isEmpty() && !p.optBoolean("topic")) {
                (p.optBoolean("pinned") ? top : rest).add(p);
            }
        }
        rest.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        JSONObject page = page(rest, cursor, 10);
        JSONObject d = new JSONObject().put("postlist", postArray(list(page.optJSONArray("items"))))
                .put("cursor", cursorJson(page)).put("curtime", String.valueOf(now()))
                .put("user_blacklist", false).put("user_post_stop_time", 0);
        return ok(str(cursor).isEmpty() || "0".equals(cursor) ? d.put("toplist", postArray(top)) : d);
    }

    JSONObject replies(Map<String, String> p) throws Exception {
        String lz = p.get("lzcommentid");
        JSONObject thread = post(p.containsKey("rootid") ? p.get("rootid") : lz != null ? lz : p.get("postid"));
        if (thread == null || !thread.optString("root").isEmpty()) {
            return err(POST_DELETED, "帖子已删除");
        }
        List<JSONObject> all = comments(thread.optString("postid"), lz != null ? thread.optString("userid") : null);
        String cursor = p.get("cursor");
        if (!str(p.get("commentid")).isEmpty() && str(cursor).isEmpty()) {
            JSONObject located = post(p.get("commentid"));
            if (located == null || !all.contains(located)) {
                return err(POST_DELETED, "评论已删除");
            }
            cursor = String.valueOf(all.indexOf(located));
        }
        JSONObject page = page(all, cursor, parseInt(p.get("limit"), 20));
        return ok(new JSONObject().put("postinfo", postJson(thread)).put("comment", postArray(list(page.optJSONArray("items"))))
                .put("shareinfo", new JSONObject().put("header", users.get(thread.optString("userid")).optString("head"))
                        .put("title", thread.optString("title")).put("subtitle", thread.optString("content"))
                        .put("url", base + "/pages/post/" + thread.optString("postid")))
                .put("cursor", cursorJson(page)).put("header", thread.optString("title")).put("title", thread.optString("title"))
                .put("user_blacklist", false).put("user_post_stop_time", 0));
    }

    JSONObject topic(String topicid, String cursor) throws Exception {
        JSONObject thread = post(topicid);
        if (thread == null) {
            return err(POST_DELETED, "话题不存在");
        }
        List<JSONObject> all = comments(topicid, null);
        Collections.reverse(all);
        JSONObject page = page(all, cursor, 20);
        return ok(new JSONObject().put("limit", 20).put("postinfo", postJson(thread))
                .put("comment", postArray(list(page.optJSONArray("items")))).put("cursor", cursorJson(page)).put("curtime", now()));
    }

    JSONArray postArray(List<JSONObject> list) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject p : list) {
            a.put(postJson(p));
        }
        return a;
    }

    JSONObject publish(Map<String, String> p, JSONObject user, boolean comment) throws Exception {
        if (user == null) {
            return err(ACCOUNT_ERROR, "请先登录");
        }
        if (str(p.get("content")).trim().isEmpty() && str(p.get("custom")).trim().isEmpty()) {
            return err(NOT_FOUND, "内容为空");
        }
        JSONObject thread = comment ? post(p.get("parentid")) : null, target = comment ? post(p.get("targetid")) : null;
        if (thread != null && !thread.optString("root").isEmpty()) {
            target = target == null ? thread : target;
            thread = post(thread.optString("root"));
        }
        if (comment && thread == null) {
            return err(POST_DELETED, "帖子已删除");
        }
        String id = (comment ? "c" : "p") + (posts.size() + 1);
        JSONObject made = new JSONObject().put("postid", id).put("userid", user.optString("userid")).put("time", now()).put("up", 0)
                .put("starid", comment ? thread.optString("starid") : str(p.get("starid"))).put("title", str(p.get("custom")))
                .put("content", str(p.get("content")));
        JSONArray pictures = new JSONArray();
        JSONArray sent = str(p.get("picture")).startsWith("[") ? new JSONArray(p.get("picture")) : new JSONArray();
        for (int i = 0; i < sent.length(); i++) {
            pictures.put(sent.optJSONObject(i).optString("url"));
        }
        made.put("pictures", pictures);
        if (comment) {
            made.put("root", thread.optString("postid")).put("rank", String.valueOf(comments(thread.optString("postid"), null).size() + 1));
            if (target != null && target != thread) {
                made.put("parent", target.optString("postid"));
            }
            notify(target != null ? target : thread, user, 3, made);
        }
        posts.add(made);
        return new JSONObject().put("code", 0).put("parent", made.optString("root")).put("commentid", id)
                .put("time", String.valueOf(made.optLong("time"))).put("content", made.optString("content")).put("checktype", "0")
                .put("userid", user.optString("userid")).put("clientkey", str(p.get("clientkey")));
    }

    JSONObject praise(String id, JSONObject user, String viewer) throws Exception {
        JSONObject p = post(id);
        if (p == null) {
            return err(POST_DELETED, "内容不存在");
        }
        if (!praised.add(viewer + "|" + id)) {
            return err(PRAISED, "已经赞过了").put("commentid", id).put("up", p.optInt("up"));
        }
        p.put("up", p.optInt("up") + 1);
        if (user != null) {
            notify(p, user, 4, null);
        }
        return new JSONObject().put("code", 0).put("commentid", id).put("up", p.optInt("up"));
    }

    /** A message to the author of a post or comment: 3 a reply (made), 4 a praise. */
    void notify(JSONObject about, JSONObject from, int tipstype, JSONObject made) throws Exception {
        String to = about.optString("userid");
        if (to.equals(from.optString("userid"))) {
            return;
        }
        JSONObject thread = about.optString("root").isEmpty() ? about : post(about.optString("root"));
        JSONObject star = stars.get(thread.optString("starid"));
        messages.add(new JSONObject().put("to", to).put("id", (made != null ? made : about).optString("postid"))
                .put("root", thread.optString("postid")).put("userid", from.optString("userid")).put("username", from.optString("nick"))
                .put("parent", about.optString("postid")).put("content", made != null ? made.optString("content") : "").put("tipstype", tipstype).put("publictype", about == thread ? 2 : 1).put("time", now())
                .put("up", about.optInt("up")).put("upusercnt", tipstype == 4 ? 1 : 0).put("upuser", tipstype == 4 ? from.optString("nick") : "")
                .put("parentcontent", about.optString("content")).put("parenttitle", thread.optString("title"))
                .put("groupname", star == null ? "" : star.optString("name")).put("title", thread.optString("title"))
                .put("starid", thread.optString("starid")));
    }

    List<JSONObject> headlineDays() throws Exception {
        List<JSONObject> days = new ArrayList<JSONObject>();
        for (JSONObject h : list(seed.optJSONArray("headlines"))) {
            days.add(new JSONObject(h.toString()).put("day", day(h.optInt("daysAgo"))));
        }
        days.sort((a, b) -> b.optString("day").compareTo(a.optString("day")));
        return days;
    }

    /** Headlines from the given day backwards, ps days a page; items show their posts as they are now. */
    JSONObject headlines(String dayKey, String ps) throws Exception {
        List<JSONObject> days = headlineDays();
        int from = 0, size = parseInt(ps, 2);
        while (!str(dayKey).isEmpty() && from < days.size() && days.get(from).optString("day").compareTo(dayKey) > 0) {
            from++;
        }
        if (from >= days.size()) {
            return err(NOT_FOUND, "没有更多头条");
        }
        JSONArray groups = new JSONArray();
        for (int i = from; i < Math.min(days.size(), from + size); i++) {
            JSONArray items = new JSONArray();
            for (int k = 0; k < days.get(i).optJSONArray("posts").length(); k++) {
                JSONObject p = post(days.get(i).optJSONArray("posts").optString(k));
                JSONObject j = postJson(p);
                items.put(new JSONObject().put("title", p.optString("title")).put("content", p.optString("content"))
                        .put("upori", String.valueOf(j.optInt("up"))).put("up", j.optInt("up"))
                        .put("repori", String.valueOf(j.optInt("rep"))).put("rep", j.optInt("rep"))
                        .put("topicid", p.optString("postid")).put("url", j.optString("url")).put("userinfo", j.opt("userinfo")));
            }
            groups.put(new JSONObject().put(days.get(i).optString("group"), items));
        }
        boolean more = from + size < days.size();
        return ok(new JSONObject().put("day", parseInt(days.get(from).optString("day"), 0)).put("ps", size).put("headline", groups)
                .put("cursor", new JSONObject().put("next", more ? days.get(from + size).optString("day") : "").put("hasnext", more)));
    }

    // ---------------------------------------------------------------- votes

    JSONObject vote(Map<String, String> p, String voter, boolean cast) throws Exception {
        JSONObject v = null;
        for (JSONObject o : list(seed.optJSONArray("votes"))) {
            if (o.optString("eventid").equals(p.get("eventid")) && o.optString("voteid").equals(p.get("voteid"))) {
                v = o;
            }
        }
        if (v == null) {
            return err(NOT_FOUND, "竞猜不存在");
        }
        if (!v.has("voters")) {
            v.put("voters", new JSONObject());
        }
        JSONObject voters = v.optJSONObject("voters");
        if (cast) {
            long end = now() + 86400L * v.optInt("endDays");
            List<String> chosen = new ArrayList<String>();
            for (String o : str(p.get("options")).split(",")) {
                for (JSONObject option : list(v.optJSONArray("options"))) {
                    if (option.optString("optionid").equals(o.trim()) && !chosen.contains(o.trim())) {
                        chosen.add(o.trim());
                    }
                }
            }
            if (voters.has(voter)) {
                return err(2, "已经投过票了");
            }
            if (now() > end) {
                return err(3, "竞猜已结束");
            }
            if (chosen.isEmpty() || (v.optInt("votetype") == 1 && chosen.size() > 1)) {
                return err(NOT_FOUND, "选项无效");
            }
            for (JSONObject option : list(v.optJSONArray("options"))) {
                if (chosen.contains(option.optString("optionid"))) {
                    option.put("num", option.optInt("num") + 1);
                }
            }
            voters.put(voter, new JSONArray(chosen));
        }
        JSONArray mine = voters.optJSONArray(voter);
        JSONArray list = new JSONArray();
        for (JSONObject option : list(v.optJSONArray("options"))) {
            boolean picked = mine != null && mine.toString().contains("\"" + option.optString("optionid") + "\"");
            list.put(new JSONObject().put("optionid", option.optString("optionid")).put("content", option.optString("content"))
                    .put("num", option.optInt("num")).put("hasvote", picked ? 1 : 0));
        }
        return ok(new JSONObject().put("curtime", String.valueOf(now())).put("voteid", v.optString("voteid"))
                .put("subjectid", v.optString("subjectid")).put("title", v.optString("title")).put("icon", v.optString("icon"))
                .put("type", v.optInt("type")).put("topicid", v.optString("topicid")).put("votetype", v.optInt("votetype"))
                .put("startime", now() + 86400L * v.optInt("startDays")).put("endtime", now() + 86400L * v.optInt("endDays"))
                .put("num", voters.length()).put("hasvote", mine != null ? 1 : 0).put("list", list));
    }

    // ---------------------------------------------------------------- milk

    void give(String day, String starid, String userid, int milk) {
        String key = day + "|" + starid + "|" + userid;
        Integer old = contributions.get(key);
        contributions.put(key, (old == null ? 0 : old) + milk);
    }

    /** Milk given per star (by == null) or per user (by = starid, or "" for all stars) on a day (null: all days). */
    Map<String, Integer> totals(String day, String by) {
        Map<String, Integer> out = new HashMap<String, Integer>();
        for (Map.Entry<String, Integer> e : contributions.entrySet()) {
            String[] k = e.getKey().split("\\|");
            if ((day == null || day.equals(k[0])) && (by == null || by.isEmpty() || by.equals(k[1]))) {
                String who = by == null ? k[1] : k[2];
                out.put(who, (out.containsKey(who) ? out.get(who) : 0) + e.getValue());
            }
        }
        return out;
    }

    /** Stars by season milk, or by the milk of one day's totals when given. */
    List<JSONObject> byMilk(Map<String, Integer> dayTotals) {
        List<JSONObject> list = new ArrayList<JSONObject>(stars.values());
        list.sort((a, b) -> dayTotals == null ? b.optInt("milk") - a.optInt("milk")
                : val(dayTotals, b.optString("starid")) - val(dayTotals, a.optString("starid")));
        return list;
    }

    JSONArray starList(List<JSONObject> list, Map<String, Integer> milk) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject s : list) {
            a.put(new JSONObject().put("starid", s.optString("starid")).put("name", s.optString("name")).put("pic", s.opt("pic"))
                    .put("url", s.optString("url")).put("popularity", s.optString("popularity")).put("age", s.optString("age"))
                    .put("milk", milk == null ? s.optInt("milk") : val(milk, s.optString("starid"))).put("tag", s.optString("tag"))
                    .put("ageNum", s.optInt("ageNum")));
        }
        return a;
    }

    JSONArray milkers(Map<String, Integer> given, int limit) throws Exception {
        List<String> ids = new ArrayList<String>(given.keySet());
        ids.sort((a, b) -> given.get(b) - given.get(a));
        JSONArray a = new JSONArray();
        for (String id : ids.subList(0, Math.min(limit, ids.size()))) {
            JSONObject u = users.get(id);
            a.put(new JSONObject().put("milkid", id).put("name", u.optString("nick")).put("pic", pic(u.optString("head")))
                    .put("url", "").put("milk", String.valueOf(given.get(id))));
        }
        return a;
    }

    JSONObject resourceOf(String starid) {
        for (JSONObject r : list(seed.optJSONArray("resources"))) {
            if (r.optString("starid").equals(starid)) {
                return r;
            }
        }
        return null;
    }

    JSONObject dailyRank(boolean yesterday) throws Exception {
        Map<String, Integer> day = totals(day(yesterday ? 1 : 0), null);
        List<JSONObject> list = byMilk(day);
        JSONObject d = new JSONObject().put("star", starList(list, day));
        return ok(resourceOf(list.get(0).optString("starid")) == null ? d : d.put("resource", resourceOf(list.get(0).optString("starid"))));
    }

    JSONObject guards(String starid, String limit, boolean yesterday) throws Exception {
        if (!stars.containsKey(starid)) {
            return err(NOT_FOUND, "明星不存在");
        }
        return ok(new JSONObject().put("starid", starid).put("milker", milkers(totals(day(yesterday ? 1 : 0), starid), parseInt(limit, 20))));
    }

    JSONObject season(JSONObject user) throws Exception {
        JSONObject s = seed.optJSONObject("season");
        return ok(new JSONObject().put("title", s.optString("title")).put("master_title", s.optString("master_title"))
                .put("master_tips", s.optString("master_tips")).put("winner_prize", s.optString("winner_prize"))
                .put("winner_tips", s.optString("winner_tips")).put("tips", s.optString("tips")).put("milkurl", s.optString("milkurl"))
                .put("milknum", user == null ? 0 : user.optInt("milk")).put("season_user_consume", String.valueOf(user == null ? 0 : user.optInt("consume")))
                .put("curtime", now()).put("begintime", now() + 86400L * s.optInt("beginDays")).put("endtime", now() + 86400L * s.optInt("endDays"))
                .put("star", starList(byMilk(null), null)).put("milker", milkers(totals(null, ""), 10)));
    }

    JSONObject starInfo(String starid, JSONObject user) throws Exception {
        JSONObject star = stars.get(starid);
        if (star == null) {
            return err(NOT_FOUND, "明星不存在");
        }
        List<JSONObject> favs = new ArrayList<JSONObject>();
        if (user != null) {
            for (JSONObject s : byMilk(null)) {
                if (val(totals(null, s.optString("starid")), user.optString("userid")) > 0) {
                    favs.add(s);
                }
            }
        }
        JSONObject d = new JSONObject().put("milknum", user == null ? 0 : user.optInt("milk")).put("url", seed.optJSONObject("season").optString("milkurl"))
                .put("rank", byMilk(null).indexOf(star) + 1).put("star", starList(Collections.singletonList(star), null))
                .put("favstarlist", starList(favs, null)).put("vs", new JSONObject().put("total", star.optInt("add") - star.optInt("thunder"))
                        .put("thunder", star.optInt("thunder")).put("add", star.optInt("add")));
        return ok(resourceOf(starid) == null ? d : d.put("resource", resourceOf(starid)));
    }

    /** Flowers cost 1 milk each and raise the star; thunder costs 2 each and lowers it. */
    JSONObject milk(Map<String, String> p, JSONObject user, boolean thunder) throws Exception {
        if (user == null) {
            return err(ACCOUNT_ERROR, "请先登录");
        }
        JSONObject star = stars.get(p.get("starid"));
        int num = parseInt(p.get("num"), 0);
        if (star == null || num < 1) {
            return err(NOT_FOUND, "参数错误");
        }
        int cost = thunder ? 2 * num : num;
        if (user.optInt("milk") < cost) {
            return err(NO_MILK, "牛奶不足");
        }
        user.put("milk", user.optInt("milk") - cost).put("consume", user.optInt("consume") + cost);
        if (thunder) {
            star.put("thunder", star.optInt("thunder") + num).put("milk", Math.max(0, star.optInt("milk") - num));
        } else {
            star.put("add", star.optInt("add") + num).put("milk", star.optInt("milk") + num);
            give(day(0), star.optString("starid"), user.optString("userid"), num);
        }
        return new JSONObject().put("code", 0).put("new", star.optInt("milk")).put("data", new JSONObject().put("new", star.optInt("milk"))
                .put("milknum", user.optInt("milk")));
    }

    /** The share reward: signed with md5("tx_video-" + optime + "-<SIGN_SALT>"), once a day. */
    JSONObject collect(Map<String, String> p, JSONObject user) throws Exception {
        if (user == null) {
            return err(ACCOUNT_ERROR, "请先登录");
        }
        if (!md5("tx_video-" + str(p.get("optime")) + "-<SIGN_SALT>").equals(p.get("tksign"))) {
            return err(NOT_FOUND, "签名错误");
        }
        if (!collected.add(user.optString("userid") + "|" + day(0))) {
            return err(2, "今天已经领过了");
        }
        user.put("milk", user.optInt("milk") + seed.optInt("collectMilk"));
        return ok(new JSONObject().put("milknum", user.optInt("milk")));
    }

    JSONObject resource() throws Exception {
        JSONObject winner = byMilk(null).get(0);
        Object pic = winner.opt("pic");
        return ok(new JSONObject().put("winner", new JSONObject().put("starid", winner.optString("starid"))
                .put("headpic", pic instanceof JSONObject ? ((JSONObject) pic).optString("100") : String.valueOf(pic)))
                .put("resource", seed.optJSONArray("resources")));
    }

    JSONObject control(JSONObject user) throws Exception {
        JSONObject live = seed.optJSONObject("live"), comm = seed.optJSONObject("community");
        int milk = user == null ? 0 : user.optInt("milk");
        return new JSONObject().put("milk", new JSONObject().put("isclose", "0").put("m", String.valueOf(milk))
                .put("base", String.valueOf(seed.optJSONObject("season").optInt("base"))).put("url", comm.optString("url"))
                .put("pic", comm.opt("milkbpic")).put("pic_player", comm.opt("milkpic")).put("pic_down", comm.opt("milkpic"))
                .put("num", String.valueOf(milk)));
    }

    // ---------------------------------------------------------------- member, pay, tickets

    JSONObject member(JSONObject user) throws Exception {
        JSONObject m = seed.optJSONObject("member");
        JSONObject free = ticketOf(user, true);
        JSONObject u = passport(user).put("bHasCoupon", free != null);
        if (free != null) {
            u.put("coupon", new JSONObject().put("title", m.optString("coupon"))
                    .put("expire", LocalDate.now().plusDays(seed.optJSONObject("live").optJSONObject("taste").optInt("endDays"))
                            .format(DateTimeFormatter.ofPattern("yyyy年M月d日"))));
        }
        return ok(new JSONObject().put("privilege", m.optJSONArray("privilege")).put("package", m.optJSONArray("package")).put("user", u));
    }

    JSONObject good(String id) {
        for (JSONObject g : list(seed.optJSONObject("member").optJSONArray("package"))) {
            if (g.optString("goodId").equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** tipCode 0: buy; 1: ask first (already a member); 2: cannot buy, say why. */
    JSONObject canBuy(String goodId, JSONObject user) throws Exception {
        JSONObject g = good(goodId);
        if (g == null) {
            return err(NO_GOOD, "商品不存在");
        }
        if (user == null) {
            return err(ACCOUNT_ERROR, "请先登录");
        }
        int tip = !"1".equals(g.optString("canBuy")) ? 2 : isMember(user) ? 1 : 0;
        String msg = tip == 2 ? g.optString("tip") : tip == 1 ? seed.optJSONObject("member").optString("memberTip") : "";
        return ok(new JSONObject().put("ret", 0).put("tipCode", tip).put("msg", msg));
    }

    JSONObject payToken(String goodId, String loginType, JSONObject user, Map<String, String> cookie) throws Exception {
        JSONObject g = good(goodId);
        if (g == null) {
            return err(NO_GOOD, "商品不存在");
        }
        if (user == null) {
            return err(ACCOUNT_ERROR, "请先登录");
        }
        if ("2".equals(loginType) && !user.optString("openid").equals(wxAccess.get(str(cookie.get("access_token"))))) {
            return err(TOKEN_EXPIRED, "微信登录态已过期");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        payTokens.put(token, user.optString("userid") + "|" + goodId);
        return ok(new JSONObject().put("attach", user.optString("userid")).put("curtime", String.valueOf(now())).put("token", token)
                .put("url_params", "token_id=" + token + "&goodId=" + goodId).put("good_name", g.optString("goodName"))
                .put("original_price", g.optInt("originalPrice")).put("now_price", g.optInt("nowPrice"))
                .put("good_info", g.optString("goodName")).put("tipCode", 0).put("tipMsg", ""));
    }

    /** The user's first ticket, unused only or any. */
    JSONObject ticketOf(JSONObject user, boolean unusedOnly) {
        for (JSONObject t : user == null ? new ArrayList<JSONObject>() : list(user.optJSONArray("tickets"))) {
            if (!unusedOnly || !t.optBoolean("used")) {
                return t;
            }
        }
        return null;
    }

    /** A signed-out user's query is answered as any non-member's; sharing and using a ticket need a user. */
    JSONObject ticket(String path, Map<String, String> p, JSONObject user) throws Exception {
        if (user == null && !path.endsWith("getticket")) {
            return err(ACCOUNT_ERROR, "请先登录");
        }
        JSONObject taste = seed.optJSONObject("live").optJSONObject("taste");
        int duration = taste.optInt("duration");
        if (path.endsWith("sharecallback")) {
            if (!taste.optString("actid").equals(p.get("actId"))) {
                return err(NOT_FOUND, "活动不存在");
            }
            if (ticketOf(user, false) != null) {
                return err(2, "已经领过体验券").put("data", new JSONObject().put("strTicketId", ticketOf(user, false).optString("id")));
            }
            JSONObject t = new JSONObject().put("id", "tk_" + user.optString("userid") + "_s").put("used", false);
            user.optJSONArray("tickets").put(t);
            return ok(new JSONObject().put("strTicketId", t.optString("id")));
        }
        JSONObject free = ticketOf(user, true);
        if (path.endsWith("consumeticket")) {
            if (free == null || !free.optString("id").equals(p.get("ticketId"))) {
                return err(NOT_FOUND, "体验券无效");
            }
            free.put("used", true);
            user.put("passportType", 3).put("startTime", now()).put("endTime", now() + duration);
            return ok(new JSONObject().put("strOutTime", String.valueOf(user.optLong("endTime"))));
        }
        return ok(new JSONObject().put("strTicketId", free == null ? "" : free.optString("id")).put("bHasTicket", free != null)
                .put("bNeedTicket", !isMember(user)).put("strActId", taste.optString("actid")).put("strSystemTime", String.valueOf(now()))
                .put("strOutTime", String.valueOf(now() + duration)).put("strDuration", String.valueOf(duration)));
    }

    // ---------------------------------------------------------------- messages, profile, system

    List<JSONObject> unread(JSONObject user) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject m : mine(user)) {
            if (!m.optBoolean("read")) {
                out.add(m);
            }
        }
        return out;
    }

    List<JSONObject> mine(JSONObject user) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject m : messages) {
            if (m.optString("to").equals(user.optString("userid"))) {
                out.add(m);
            }
        }
        out.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        return out;
    }

    /** Newest first; the page shown is marked read. */
    JSONObject messages(JSONObject user, String cursor, String limit, boolean unreadOnly) throws Exception {
        if (user == null) {
            return err(ACCOUNT_ERROR, "请先登录");
        }
        JSONObject page = page(unreadOnly ? unread(user) : mine(user), cursor, parseInt(limit, 20));
        JSONArray out = new JSONArray();
        for (JSONObject m : list(page.optJSONArray("items"))) {
            JSONObject copy = new JSONObject(m.toString());
            copy.remove("to");
            copy.remove("read");
            copy.remove("hoursAgo");
            out.put(copy.put("timedesc", (now() - m.optLong("time")) / 3600 + "小时前").put("isdeleted", post(m.optString("id")) == null ? "1" : "0")
                    .put("repnum", String.valueOf(comments(m.optString("root"), null).size()))
                    .put("url", "uto://client/postR/postContext?starid=" + m.optString("starid") + "&postid=" + m.optString("root")
                            + "&locationid=" + m.optString("id")));
            m.put("read", true);
        }
        return ok(new JSONObject().put("limit", String.valueOf(parseInt(limit, 20))).put("cursor", cursorJson(page)).put("messages", out));
    }

    JSONObject profile(JSONObject user) throws Exception {
        JSONObject s = seed.optJSONObject("profile");
        JSONArray modules = new JSONArray(s.optJSONArray("module").toString());
        if (user != null && !unread(user).isEmpty()) {
            modules.optJSONObject(0).put("subtitle", String.valueOf(unread(user).size()));
        }
        return ok(new JSONObject().put("title", user == null ? s.optString("guestTitle") : user.optString("nick"))
                .put("passport", String.valueOf(passportType(user))).put("module", modules));
    }

    JSONObject splash() throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject s : list(seed.optJSONArray("splash"))) {
            a.put(new JSONObject().put("id", s.optString("id")).put("picurl", s.optString("picurl"))
                    .put("startTime", now() + 86400L * s.optInt("startDays")).put("endTime", now() + 86400L * s.optInt("endDays")));
        }
        return ok(new JSONObject().put("splash", a));
    }

    /** update_type 2 when the seed names a newer version than the caller's, else 1. */
    JSONObject vera(String version) throws Exception {
        JSONObject a = seed.optJSONObject("app");
        String[] mine = str(version).split("\\."), latest = a.optString("latest").split("\\.");
        int cmp = 0;
        for (int i = 0; cmp == 0 && i < Math.max(mine.length, latest.length); i++) {
            cmp = parseInt(i < latest.length ? latest[i] : "0", 0) - parseInt(i < mine.length ? mine[i] : "0", 0);
        }
        JSONObject d = new JSONObject().put("update_type", cmp > 0 ? 2 : 1).put("unixtime", now());
        if (cmp > 0) {
            byte[] apk = files.get(a.optString("apk").substring(a.optString("apk").lastIndexOf('/') + 1));
            d.put("type", a.optInt("type")).put("app_version_name", a.optString("latest")).put("app_version_desc", a.optString("desc"))
                    .put("package_uri", a.optString("apk")).put("package_hash", md5(apk)).put("download_speed_limit", a.optString("speed"))
                    .put("update_style", a.optString("style")).put("market_id", a.optString("market"))
                    .put("size", (apk.length + 1023) / 1024 + "KB").put("title", a.optString("title"));
        }
        return ok(d);
    }

    // ---------------------------------------------------------------- helpers

    int passportType(JSONObject user) {
        return isMember(user) ? user.optInt("passportType") : 0;
    }

    int danmuOf(String viewer) {
        Integer v = danmu.get(viewer);
        return v == null ? 1 : v;
    }

    /** A page of a list: items from the cursor (an offset), next cursor (the end, on the last page) and whether there is more. */
    static JSONObject page(List<JSONObject> all, String cursor, int limit) throws Exception {
        int from = Math.max(0, Math.min(parseInt(cursor, 0), all.size())), to = Math.min(all.size(), from + Math.max(1, limit));
        return new JSONObject().put("items", new JSONArray(all.subList(from, to))).put("next", String.valueOf(to))
                .put("hasnext", to < all.size());
    }

    static JSONObject cursorJson(JSONObject page) throws Exception {
        return new JSONObject().put("next", page.optString("next")).put("hasnext", page.optBoolean("hasnext"));
    }

    static JSONObject ok(JSONObject data) throws Exception {
        JSONObject o = new JSONObject().put("code", 0).put("msg", "ok");
        return data == null ? o : o.put("data", data);
    }

    static JSONObject err(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    static JSONObject pic(String url) throws Exception {
        return new JSONObject().put("100", url).put("480", url).put("1080", url);
    }

    /** Picture fields given as one URL in the seed become the size-keyed objects the app reads. */
    static void expandPics(Object node) throws Exception {
        if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                expandPics(((JSONArray) node).opt(i));
            }
        } else if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (String key : new ArrayList<String>(keys(o))) {
                if (o.opt(key) instanceof String && key.matches("pic|pic_player|pic_down|milkbpic|milkpic")) {
                    o.put(key, pic(o.optString(key)));
                } else {
                    expandPics(o.opt(key));
                }
            }
        }
    }

    static List<String> keys(JSONObject o) {
        List<String> out = new ArrayList<String>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            out.add(it.next());
        }
        return out;
    }

    static void dates(JSONObject o, String start, String end) throws Exception {
        if (o.has("startDays")) {
            o.put(start, now() + 86400L * o.optInt("startDays")).put(end, now() + 86400L * o.optInt("endDays"));
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String day(int ago) {
        return LocalDate.now().minusDays(ago).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    static int val(Map<String, Integer> m, String key) {
        Integer v = m.get(key);
        return v == null ? 0 : v;
    }

    static String str(String s) {
        return s == null ? "" : s;
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(str(s).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String md5(String s) throws Exception {
        return md5(s.getBytes());
    }

    static String md5(byte[] b) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }

    /** The request's cookies by name. */
    static Map<String, String> cookies(HttpExchange ex) {
        Map<String, String> cookie = new HashMap<String, String>();
        String header = ex.getRequestHeaders().getFirst("Cookie");
        for (String part : header == null ? new String[0] : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                cookie.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return cookie;
    }

    /** Sends the reply (an empty body as none) and ends the exchange. */
    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static void form(String query, Map<String, String> into) throws Exception {
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- files named in the replies

    /** Every file the seed names under /files/: plain one-colour PNGs, resource zips of their pictures, the update APK. */
    void makeFiles() throws Exception {
        Matcher m = Pattern.compile(Pattern.quote(base) + "/files/([A-Za-z0-9_.-]+)").matcher(seed.toString().replace("\\/", "/"));
        while (m.find()) {
            String name = m.group(1);
            if (name.endsWith(".png")) {
                files.put(name, png(name));
            }
        }
        for (JSONObject r : list(seed.optJSONArray("resources"))) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            for (int i = 0; i < r.optJSONArray("piclist").length(); i++) {
                String url = r.optJSONArray("piclist").optString(i), name = url.substring(url.lastIndexOf('/') + 1);
                zip.putNextEntry(new ZipEntry(name));
                zip.write(png(name));
                zip.closeEntry();
            }
            zip.close();
            files.put(r.optString("zip").substring(r.optString("zip").lastIndexOf('/') + 1), bytes.toByteArray());
        }
        String apk = seed.optJSONObject("app").optString("apk");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("assets/version.txt"));
        zip.write(seed.optJSONObject("app").optString("latest").getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        files.put(apk.substring(apk.lastIndexOf('/') + 1), bytes.toByteArray());
    }

    /** A 48x48 PNG of one colour taken from the name. */
    static byte[] png(String name) throws IOException {
        int w = 48, h = 48, rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (1 + 3 * w) + 1 + 3 * x;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(idat);
        deflate.write(raw);
        deflate.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }
}
