// Part of the replacement of the app's servers (see StubServer): the video servers' info request, /getvinfo, that
// the player's URL client (vodcgi.DownloadFacadeOnlyGetUrl) sends for a vid. It answers from the seed's "vinfo":
// the video's title, length and definitions, the one picked (the asked one when the video has it, else its first),
// the file's size from its bit rate and the URL of the file in the asked format (mp4, or an HLS list for dltype 3).
// An unknown vid gets the servers' failure reply (s=f) with its error code.
package com.tencent.fifteen.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class VideoInfoHandler implements HttpHandler {
    static final int NO_SUCH_VIDEO = 62;
    private final JSONObject vinfo;

    VideoInfoHandler(JSONObject vinfo) {
        this.vinfo = vinfo;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body;
        try {
            Map<String, String> p = new HashMap<String, String>();
            StubServer.form(ex.getRequestURI().getRawQuery(), p);
            body = answer(StubServer.str(p.get("vid")), StubServer.str(p.get("defn")), "3".equals(p.get("dltype")))
                    .getBytes("UTF-8");
        } catch (Exception e) {
            body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><s>f</s><em>500</em><msg>" + e + "</msg></root>")
                    .getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    String answer(String vid, String defn, boolean hls) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
        JSONObject video = null;
        for (JSONObject v : StubServer.list(vinfo.optJSONArray("videos"))) {
            if (v.optString("vid").equals(vid)) {
                video = v;
            }
        }
        if (video == null) {
            return xml.append("<s>f</s><em>").append(NO_SUCH_VIDEO).append("</em><msg>no such video</msg></root>").toString();
        }
        JSONArray defs = video.optJSONArray("defs");
        String picked = defs.optString(0);
        for (int i = 0; i < defs.length(); i++) {
            if (defs.optString(i).equals(defn)) {
                picked = defn;
            }
        }
        int duration = video.optInt("duration");
        long size = 0;
        xml.append("<s>o</s><dltype>").append(hls ? 3 : 1).append("</dltype><fl>");
        for (int i = 0; i < defs.length(); i++) {
            JSONObject def = vinfo.optJSONObject("defs").optJSONObject(defs.optString(i));
            long fs = def.optLong("kbps") * 125L * duration;
            size = defs.optString(i).equals(picked) ? fs : size;
            xml.append("<fi><name>").append(defs.optString(i)).append("</name><cname>").append(def.optString("cname"))
                    .append("</cname><br>").append(def.optLong("kbps")).append("</br><fs>").append(fs).append("</fs><sl>")
                    .append(defs.optString(i).equals(picked) ? 1 : 0).append("</sl></fi>");
        }
        String file = vid + "." + picked + (hls ? ".m3u8" : ".mp4");
        return xml.append("</fl><vl><vi><vid>").append(vid).append("</vid><ti>").append(video.optString("title"))
                .append("</ti><td>").append(duration).append("</td><fs>").append(size).append("</fs><fn>").append(file)
                .append("</fn><ch>0</ch><st>2</st><ul><ui><url>")
                .append(vinfo.optString("media")).append("</url></ui></ul></vi></vl></root>").toString();
    }
}
