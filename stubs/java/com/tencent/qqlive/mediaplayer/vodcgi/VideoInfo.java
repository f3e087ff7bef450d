// Stand-in for the player SDK's getvinfo result (vodcgi.VideoInfo): the video servers' XML reply for a vid, as
// DownloadFacadeOnlyGetUrl fetches it, read for what the player asks (success or error code, definitions, length,
// size, format and play URL). Its nested logo-info type is named by the app (IGetvinfoResult.getLogoInfo).
package com.tencent.qqlive.mediaplayer.vodcgi;

import com.tencent.httpproxy.api.IGetvinfoResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public class VideoInfo implements IGetvinfoResult {
    public static class logoInfo {
    }

    private final String xml;
    private final Element root;

    VideoInfo(String xml) throws Exception {
        this.xml = xml;
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        root = doc.getDocumentElement();
    }

    /** The reply of the video server at url; null when the server does not answer 200. */
    static VideoInfo fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new VideoInfo(out.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    private String text(String tag) {
        NodeList list = root.getElementsByTagName(tag);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean isSuccess() {
        return "o".equals(text("s"));
    }

    @Override
    public int getErrorCode() {
        return num(text("em"));
    }

    @Override
    public String getXml() {
        return xml;
    }

    @Override
    public String getClipMp4Xml() {
        return null;
    }

    @Override
    public String getPlayClipXml() {
        return null;
    }

    @Override
    public String getPlayClipXmlOnline() {
        return null;
    }

    /** The first server's URL with the file's name. */
    @Override
    public String getPlayURL() {
        return isSuccess() ? text("url") + text("fn") : null;
    }

    @Override
    public int getDownloadType() {
        return num(text("dltype"));
    }

    @Override
    public int getDuration() {
        return num(text("td"));
    }

    @Override
    public long getFileSize() {
        NodeList vi = root.getElementsByTagName("vi");
        if (vi.getLength() == 0) {
            return 0;
        }
        NodeList fs = ((Element) vi.item(0)).getElementsByTagName("fs");
        return fs.getLength() == 0 ? 0 : Long.parseLong(fs.item(0).getTextContent().trim());
    }

    @Override
    public String getCDNID() {
        return "";
    }

    @Override
    public int getPaych() {
        return num(text("ch"));
    }

    @Override
    public int getProgType() {
        return 0;
    }

    @Override
    public ArrayList getFormatList() {
        return null;
    }

    @Override
    public int getFragmentCount() {
        return 1;
    }

    /** HLS (5) for an HLS download, else the whole MP4 (6). */
    @Override
    public int getVideoFormat() {
        return getDownloadType() == 3 ? 5 : 6;
    }

    @Override
    public logoInfo getLogoInfo() {
        return null;
    }
}
