// Stand-in for cn.com.a.a.a.a.a, the (obfuscated) entry class of the third-party MMA ad-measurement SDK (not
// served): a() the shared instance, a(Context, configUrl) init, a(url) exposure report, b(url) click report. The
// reports are sent as plain GET requests, without the SDK's measurement parameters.
package cn.com.a.a.a.a;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

public class a {

	private static final a instance = new a();

	public static a a() {
		return instance;
	}

	public void a(Context context, String configUrl) {
	}

	public void a(String url) {
		send(url);
	}

	public void b(String url) {
		send(url);
	}

	private static void send(final String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.getResponseCode();
				} catch (Exception e) {
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}, "mma");
		t.setDaemon(true);
		t.start();
	}
}
