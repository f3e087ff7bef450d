/*
 * Runnable that POSTs a map of form fields as a URL-encoded body and hands the response text to a
 * callback. run opens the connection, writes the encoded pairs when the map is not empty, reads
 * the body on a 200 status and closes everything in finally. The callback runs on the thread
 * executing the task, after cleanup, with the body or null.
 */
package com.tencent.fifteen.publicLib.http;

import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.util.Logger;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

class PostFormTask implements Runnable {

    private final String url;
    private final HashMap params;
    private final HttpUtils2.ResultCallback callback;

    PostFormTask(String url, HashMap params, HttpUtils2.ResultCallback callback) {
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {

        HttpURLConnection urlConnection = null;
        DataOutputStream dos = null;
        InputStream in = null;
        ByteArrayOutputStream bos = null;
        String body = null;

        try {
            URL url = new URL(this.url);
            urlConnection = (HttpURLConnection) url
                    .openConnection();

            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // Only a 10-second connect timeout; no read timeout is set.
            urlConnection.setConnectTimeout(10000);
            urlConnection.connect();
            // With an empty map no body is written, but the POST is still sent.
            if (!ImageUtils.isEmpty(params)) {
                StringBuffer b = new StringBuffer();
                // Pairs follow HashMap iteration order; keys and values must be Strings, otherwise
                // the cast throws, the generic catch logs it and body stays null.
                for (Object e : params.keySet()) {
                    String name = (String) e;
                    if (b.length() != 0)
                        b.append('&');
                    String value = (String) params.get(name);
                    // A null value is sent as the name and an equals sign with nothing after it.
                    if (value == null)
                        value = "";
                    b.append(URLEncoder.encode(name, "UTF-8")).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                }

                dos = new DataOutputStream(urlConnection.getOutputStream());
                dos.write(b.toString().getBytes("UTF-8"));
                dos.flush();
                dos.close();
            }

            // the form stream is already closed at this point
            dos = null;
            in = urlConnection.getInputStream();
            // getInputStream has already run, and for a 4xx or 5xx status it throws, so such
            // responses end in the catch with body still null.
            int retcode = urlConnection.getResponseCode();
            Logger.log("fifteenweixin", "retcode is" + retcode);
            if (retcode == HttpURLConnection.HTTP_OK) {
                bos = new ByteArrayOutputStream();

                int len = -1;
                byte[] by = new byte[1024];
                while ((len = in.read(by)) != -1) {
                    bos.write(by, 0, len);
                }

                // Decoded with the platform default charset.
                body = bos.toString();
            }
        } catch (MalformedURLException e) {
            Logger.logException("HttpUtils", e);
        } catch (Exception e) {
            Logger.logException("HttpUtils", e);
        } finally {
            try {
                if (dos != null)
                    dos.close();
                if (bos != null)
                    bos.close();
                if (in != null)
                    in.close();

                if (urlConnection != null)
                    urlConnection.disconnect();

            } catch (IOException e) {
                Logger.logException("HttpUtils", e);
            }
        }

        // Called on success and failure alike, so callers must handle null.
        if (this.callback != null) {
            this.callback.onResult(body);
        }

    }
}
