/*
 * Plain HttpURLConnection helpers: a blocking text fetch, and a form POST handed to the shared
 * TaskExecutor.
 */
package com.tencent.fifteen.publicLib.http;

import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.task.TaskExecutor;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.util.Logger;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class HttpUtils2 {
	/**
	 * Returns the whole body only for a 200 response; an empty URL, any other status or an I/O
	 * failure gives null, and failures are logged.
	 */
	public static String fetchText(String purl) {
		if (ImageUtils.isEmpty(purl))
			return null;

		HttpURLConnection urlConnection = null;
		InputStream in = null;
		ByteArrayOutputStream bos = null;

		try {
			URL url = new URL(purl);
			urlConnection = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set; reads use the connection's default.
			urlConnection.setConnectTimeout(3000);
			// Attaches the cookie LoginManager supplies for requests.
			urlConnection.setRequestProperty("Cookie", LoginManager.getInstance().getRequestCookie());
			urlConnection.connect();

			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = urlConnection.getInputStream();
				bos = new ByteArrayOutputStream();

				int len = -1;
				byte[] by = new byte[1024];
				while ((len = in.read(by)) != -1) {
					bos.write(by, 0, len);
				}

				// Decodes with the platform default charset.
				return bos.toString();
			}
		} catch (MalformedURLException e) {
			Logger.logException("HttpUtils", e);
		} catch (IOException e) {
			Logger.logException("HttpUtils", e);
		} finally {
            try{
                if(bos != null)
                    bos.close();
                if(in != null)
                    in.close();
                if(urlConnection != null)
                    urlConnection.disconnect();
            }catch(IOException e){
                Logger.logException("HttpUtils", e);
            }
		}
		return null;
	}

	public static void postFormAsync(String purl, HashMap params,
			ResultCallback callback) {
		// An empty URL returns without running the task, so the callback is never called.
		if (ImageUtils.isEmpty(purl)) {
			return;
		}
		PostFormTask task = new PostFormTask(purl, params, callback);
		TaskExecutor.getInstance().execute(task);
	}

	/**
	 * Receives the response body, or null when PostFormTask got none.
	 */
	public static interface ResultCallback {
		public void onResult(String content);
	}
}
