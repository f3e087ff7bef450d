/*
 * Reads a URL's whole response body with a blocking GET and decodes it as UTF-8 text.
 */
package com.tencent.qqlive.mediaplayer.config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET of a config CGI's text. id names the request in logs; timeoutMs 0 means the
 * default of 10 s.
 */
class HttpApi {

    static String fetchTextFromUrl(int id, String url, long timeoutMs) throws IOException {
        // A non-positive timeout falls back to 10000 ms, used for connecting and again for each
        // read.
        int timeout = timeoutMs > 0 ? (int) timeoutMs : 10000;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        InputStream in = null;
        try {
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            if (in != null) {
                in.close();
            }
            // The finally closes the stream and drops the connection whether reading succeeded or
            // threw.
            conn.disconnect();
        }
    }
}
