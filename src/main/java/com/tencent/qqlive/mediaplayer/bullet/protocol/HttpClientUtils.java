/*
 * Builds Apache HttpClient instances and applies their connection policy. getHttpClient creates a
 * new thread-safe connection pool with http and https schemes, then applies proxy, timeout, retry
 * and keep-alive settings in that order. The proxy and timeout choices depend on the current
 * network type and are read once, at the time of each call. The nested monitor thread can sweep a
 * connection manager for expired and idle connections. getHeader and isHtmlPage inspect a
 * response's headers.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.network.NetworkUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * 代理接入类
 */
public class HttpClientUtils {

	// 超时时间, 单位为秒
	static final int SO_TIMEOUT_2G = 30;
	/**
	 * Values are in seconds; timeoutHttpClient multiplies them by 1000 for the millisecond
	 * parameters.
	 */
	static final int SO_TIMEOUT_3G = 20;
	static final int SO_TIMEOUT_WIFI = 10;
	static final int SO_TIMEOUT_DEFAULT = 20;
	static final int CONNECTION_TIMEOUT_2G = 20;
	static final int CONNECTION_TIMEOUT_3G = 10;
	static final int CONNECTION_TIMEOUT_WIFI = 5;
	static final int CONNECTION_TIMEOUT_DEFAULT = 10;

	static int MAX_HTTP_RETRY = 3; // 连接重试次数

	/**
	 * Milliseconds to wait for a free pooled connection before the request fails.
	 */
	static final int MAX_TIMEOUT = 1000;

	static final int TOTAL_CONNECTIONS = 100;

	static final int MAX_CONNECTIONS_PER_ROUTE = 50;

	static final int BUFFER_SIZE_DEFAULT = 8192;

	/**
	 * Wakes every 5 seconds, or when shutdown() notifies it, then closes expired connections and
	 * any idle for more than 30 seconds. The flag is volatile so the loop sees a shutdown set from
	 * another thread.
	 */
	static class IdleConnectionMonitorThread extends Thread {

		private final ClientConnectionManager connMgr;
		private volatile boolean shutdown;

		public IdleConnectionMonitorThread(ClientConnectionManager connMgr) {
			super();
			this.connMgr = connMgr;
			this.setDaemon(true); // 通过将线程设置为 daemon
									// 线程，您可以让我们的线程仅仅运行知道JVM退出为止。一个JVM直到所有非daemon线程退出之前不会停止，所以，一旦Object中仅有daemon线程，那么JVM就将退出。
		}

		@Override
		public void run() {
			try {
				while (!shutdown) {
					// 监视http connection manager是否有超时的connection，一旦
					// 有则回收
					synchronized (this) {
						// wait and notifyAll both need this thread object's monitor, which is why
						// both sides synchronize on it.
						wait(5000);
						// Close expired connections
						connMgr.closeExpiredConnections();
						// Optionally, close connections that have been idle
						// longer than 30 sec
						connMgr.closeIdleConnections(30,
								TimeUnit.SECONDS);
					}
				}
			} catch (InterruptedException ex) {
				// terminate
			}
		}

		public void shutdown() {
			// The flag is set before notifying, so the woken loop finishes its current sweep and
			// then exits.
			shutdown = true;
			synchronized (this) {
				notifyAll();
			}
		}
	}

	/**
	 * 获取HTTP Client
	 */
	public static DefaultHttpClient getHttpClient() {
		// Each call builds a separate pool of up to 100 connections, 50 per route. If installing
		// the keep-alive strategy throws, the error is ignored and the client is returned without
		// it.
		DefaultHttpClient customerHttpClient = null;
		HttpParams params = new BasicHttpParams();
		ConnManagerParams.setMaxTotalConnections(params, TOTAL_CONNECTIONS);
		// 设置每个路由上的最大连接个数
		ConnManagerParams.setMaxConnectionsPerRoute(params,
				new ConnPerRouteBean(MAX_CONNECTIONS_PER_ROUTE));
		// 从连接池中取连接的超时时间
		ConnManagerParams.setTimeout(params, MAX_TIMEOUT);
		// Requests with a body are sent at once, without waiting for a 100-continue reply.
		HttpProtocolParams.setUseExpectContinue(params, false);

		// Pooled connections are reused without a liveness check. A connection the server has
		// dropped then fails with an I/O error, which the retry handler below may retry.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setSocketBufferSize(params, BUFFER_SIZE_DEFAULT);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		sslSocketFactory
				.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

		// The thread-safe manager lets one client serve requests from several threads at once.
		ClientConnectionManager manager = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		customerHttpClient = new DefaultHttpClient(manager, params);
		proxyHttpClient(customerHttpClient);
		timeoutHttpClient(customerHttpClient);
		retryHttpClient(customerHttpClient); // 添加HttpRequestRetryHandler
		try {
			keepAliveHttpClient(customerHttpClient);
		} catch (Throwable t) {
		}
		return customerHttpClient;

	}

	/**
	 * 检测网络状态，设置代理
	 */
	public static void proxyHttpClient(HttpClient httpClient) {
		ConnectivityManager conn = null;
		String proxyHost = null;
		int proxyPort = -1;
		int permission = -1;
		try {
			permission = TencentVideo.getApplicationContext()
					.checkCallingOrSelfPermission(
							"android.permission.ACCESS_NETWORK_STATE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the permission check throws or is denied, no proxy parameter is set at all.
		if (permission == PackageManager.PERMISSION_GRANTED) {

			conn = (ConnectivityManager) TencentVideo.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			int netType = 0;
			try {
				NetworkInfo info = conn.getActiveNetworkInfo();
				// With no active network, netType stays 0, which equals
				// ConnectivityManager.TYPE_MOBILE, so that case also looks up the system proxy.
				netType = info == null ? 0 : info.getType();
			} catch (Throwable e) {
			}
			if (netType == ConnectivityManager.TYPE_MOBILE) {
				proxyHost = Proxy.getDefaultHost();
				proxyPort = Proxy.getDefaultPort();

				HttpHost proxy = null;

				// Only a mobile network with a system default proxy gets a proxy. Every other case
				// clears DEFAULT_PROXY, so connections go direct.
				if ((proxyHost != null) && (proxyPort != -1)) {
					proxy = new HttpHost(proxyHost, proxyPort);
					httpClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);
					return;
				}

			}

			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					null);

		}

	}

	public static void timeoutHttpClient(HttpClient httpClient) {
		// Connect/socket timeouts: Wi-Fi 5s/10s, 3G 10s/20s, 2G 20s/30s. An unknown network keeps
		// the 10s default connect timeout but gets the 30s socket timeout.
		int cTimeOut = CONNECTION_TIMEOUT_DEFAULT;
		int sTimeOut = SO_TIMEOUT_DEFAULT;
		if (NetworkUtil.isWifi()) {
			cTimeOut = CONNECTION_TIMEOUT_WIFI;
			sTimeOut = SO_TIMEOUT_WIFI;
		} else if (NetworkUtil.is3G()) {
			cTimeOut = CONNECTION_TIMEOUT_3G;
			sTimeOut = SO_TIMEOUT_3G;
		} else if (NetworkUtil.is2G()) {
			cTimeOut = CONNECTION_TIMEOUT_2G;
			sTimeOut = SO_TIMEOUT_2G;
		} else {
			sTimeOut = SO_TIMEOUT_2G;
		}

		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, cTimeOut * 1000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				sTimeOut * 1000);
	}

	/**
	 * 判断网络请求的结果是不是HTML页面
	 */
	public static boolean isHtmlPage(HttpResponse response) {
		String contentType = getHeader(response, "Content-Type");
		// Any Content-Type starting with "text", such as text/plain, counts as a page. A missing
		// header returns false, and the prefix match is case-sensitive.
		if (contentType == null || !contentType.startsWith("text")) {
			return false;
		}
		return true;
	}

	/**
	 * 获取头信息
	 */
	public static String getHeader(HttpResponse response, String name) {
		Header[] headers = response.getHeaders(name);
		if (headers != null && headers.length > 0) {
			// Returns the first matching header's value, comparing names without regard to case.
			for (Header header : headers) {
				if (header.getName().equalsIgnoreCase(name)) {
					return header.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * 重试连接
	 */
	private static void retryHttpClient(DefaultHttpClient httpClient) {
		HttpRequestRetryHandler retryHandler = new HttpRequestRetryHandler() {

			@Override
			public boolean retryRequest(IOException exception,
					int executionCount, HttpContext context) {
				// The count check comes first. Once executionCount reaches MAX_HTTP_RETRY (3)
				// nothing is retried. Below that, NoHttpResponseException and
				// ClientProtocolException are always retried, and other I/O errors only for
				// requests that carry no body.
				if (executionCount >= MAX_HTTP_RETRY) {
					// Do not retry if over max retry count
					return false;
				}
				if (exception instanceof NoHttpResponseException) {
					// Retry if the server dropped connection on us
					return true;
				}
				if (exception instanceof ClientProtocolException) {
					// Retry on protocol errors
					return true;
				}
				HttpRequest request = (HttpRequest) context
						.getAttribute(ExecutionContext.HTTP_REQUEST);
				boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
				if (idempotent) {
					// Retry if the request is considered idempotent
					return true;
				}
				return false;
			}

		};
		httpClient.setHttpRequestRetryHandler(retryHandler);
	}

	private static void keepAliveHttpClient(DefaultHttpClient httpClient) {

		ConnectionKeepAliveStrategy keepAliveStrategy = new DefaultConnectionKeepAliveStrategy() {
			@Override
			public long getKeepAliveDuration(HttpResponse response,
					HttpContext context) {
				long keepAlive = super.getKeepAliveDuration(response, context);
				// The parent returns -1 when the response gives no keep-alive timeout. Such
				// connections are kept for 30000 ms.
				if (keepAlive == -1) {
					// Keep connections alive 30 seconds if
					// a keep-alive value
					// has not be explicitly set by the server
					keepAlive = 30000;
				}
				return keepAlive;
			}
		};

		httpClient.setKeepAliveStrategy(keepAliveStrategy);
	}

}
