/*
 * Static HTTP helpers for the ad SDK that build query URLs, fetch and parse XML responses, send
 * GET or JSON POST pings, and download a checksum-verified config XML. httpGetXml relies on
 * createUrl to merge request params into the URL before it retries the GET. Both XML paths install
 * the same entity resolver on their parsers. Failures come back as null or false rather than as
 * exceptions. getConfigXml also sends an error ping through AdReporter and stores the soid and xml
 * version headers in AdConfig.
 */
package com.tencent.ads.network;

import android.text.TextUtils;

import com.tencent.ads.data.HttpRequest2;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.UserSession;
import com.tencent.ads.utility.AdUtil;
import com.tencent.ads.utility.DeviceInfo;
import com.tencent.ads.utility.SLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class InternetService {

	private static final String TAG = "InternetService";

	// resolves every external entity to empty content, so parsed XML cannot load outside resources
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * Appends the params that the url does not carry yet as a query string,
	 * and the encoded body as "data" when isCache is set.
	 */
	@SuppressWarnings("unchecked")
	public static String createUrl(String url, Map params, boolean isCache, String body) {
		if((url != null && params != null)) {
			if(params != null && url != null) {
				if(url.contains("") && params.containsKey("")) {
					params.remove("");
				}
			}
			
			if(!url.contains("?")) {
				url = url + "?";
			}
			
			if(!url.endsWith("?") && !url.endsWith("&")) {
				url = url + "&";
			}
			
			String query = "";
			// encode parameter
			try {
				Set set = params.entrySet();
				Iterator i = set.iterator();
				// Values are UTF-8 form-encoded with + rewritten to %20, so "a b" is sent as
				// a%20b; a null value, or one that fails to encode, is sent with no value.
				while(i.hasNext()) {
					Map.Entry me = (Map.Entry)i.next();

					if(me == null) {
						continue;
					}
					// A non-String key throws here; the outer catch then stops the loop, and the
					// pairs gathered so far are still appended.
					String key = (String)me.getKey();
					
					String value = "";
					try {
						if(me.getValue() == null) {
							value = "";
						} else {
							value = URLEncoder.encode((String)me.getValue(), "UTF-8").replace("+", "%20");
						}
					} catch(Exception e) {
						value = "";
					}

					// 已含有参数，则不再添加此参数
					if(url.contains("&" + key + "=") 
							|| url.contains("?" + key + "=")){
						continue;
					}
					query += key + "=" + value + "&";
				}
			} catch(Exception e) {
			}
			
			url += query;
			
			// With caching on, the body is run through AdUtil.encodeData, URL-encoded and appended
			// as a trailing data parameter; if encoding fails, data is sent with no value.
			if(isCache) {
				String tmpData = "";
				try {
					tmpData = URLEncoder.encode(AdUtil.encodeData(body), "UTF-8").replace("+", "%20");
				} catch(Exception e) {
				}
				url += "data=" + tmpData;
			}
			SLog.v(TAG, "createUrl-->" + url);
			
			// 去除最末尾的"&"符号
			if(url.endsWith("&")) {
				url = url.substring(0, url.length() - 1);
			}
		}
		return url;
	}

	/**
	 * Fetches the request url with GET, with the request's cookie, trying up to four times,
	 * and parses the response as XML.
	 */
	public static Document httpGetXml(HttpRequest2 req) {
		if(req == null) {
			return null;
		}
		Document doc = null;
		
		String url = req.getUrl();
		InputStream is = null;
		
		String body = req.getBody();
		boolean isRedirect = req.isRedirectEnabled();
		HttpURLConnection conn = null;
		
		// A per-request timeout takes priority. Otherwise the configured value in seconds is
		// converted to milliseconds and doubled on slow networks, so 5 s gives 5000 ms, or 10000
		// ms when slow. The same value is used for both the connect and read timeouts.
		int timeout = 0;
		if(req.getTimeout() > 0) {
			timeout = req.getTimeout();
		} else {
			timeout = (int)(AdConfig.getInstance().getRequestTimeout() * 1000f);
			if(DeviceInfo.isSlowNetwork()) {
				timeout = timeout * 2;
			}
		}
		
		// 处理URL
		url = createUrl(url, req.getParams(), req.isCacheEnabled(), req.getResponse());
		SLog.d(TAG, "httpGetXml url: " + url);

		try {
			URL u = new URL(url);
			int cnt = 0;
			boolean toFetch = true;
			// Makes at most four attempts: the first plus three retries after any Throwable. If
			// the last attempt also fails, the stream stays null.
			while(toFetch) {
				try {
					if(cnt > 0 && isRedirect) {// retry with the attempt number appended
						u = new URL(url + "" + cnt);
					}
					
					conn = (HttpURLConnection)u.openConnection();
					conn.setInstanceFollowRedirects(true);

					if (!TextUtils.isEmpty(body)) {
						String ua = (System.getProperty("http.agent") + body);
						conn.setRequestProperty("User-Agent", ua);
					}
					if (!TextUtils.isEmpty(req.getCookie())) {
						conn.setRequestProperty("Cookie", req.getCookie());
					}
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Accept", "application/xml");
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);

					is = conn.getInputStream();
					toFetch = false;
				} catch (Throwable t) {
					if(cnt < 3) {
						cnt++;
						toFetch = true;
					} else {
						toFetch = false;
					}
				}
			}
		    // Parsing happens after the loop, so a null stream yields null without parsing; a
		    // parse error falls into the outer catch and also yields null.
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    db.setEntityResolver(NO_EXTERNAL_ENTITIES);
		    if(is != null) {
			    doc = db.parse(is);
			} else {
				doc = null;
			}
			return doc;
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		} finally {
			// Runs on every return path, but disconnects only the connection opened last.
			if(conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Posts content as a JSON body with the login cookie and reports success for any status from 0
	 * to 399. It returns false at once, without opening a connection, when no network is
	 * available.
	 */
	public static boolean doPostPing(String url, final String content) {
		DataOutputStream wr = null;
		SLog.d(TAG, "doPostPing: " + content);
		boolean succeed = false;
		
		if(!DeviceInfo.isNetworkAvailable()) {
			return false;
		}
		
		HttpURLConnection conn = null;
		try { 
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setInstanceFollowRedirects(true);
			
			String cookie = UserSession.getInstance().getLoginCookie();
			if (!TextUtils.isEmpty(cookie)) {
				conn.setRequestProperty("Cookie", cookie);
			}
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");

			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			
			wr = new DataOutputStream(conn.getOutputStream());
			// writeBytes keeps only the low byte of each char, so content is expected to be
			// single-byte text.
			wr.writeBytes(content);
			
			conn.connect();
			int code = conn.getResponseCode();
			// getResponseCode returns -1 when the reply is not valid HTTP, so only statuses 0 to
			// 399 count as success, after redirects have been followed.
			if(code > -1 && code < 400) {
				SLog.d(TAG, "ping " + url + content + " succeed");
				succeed = true;
			} else {
				SLog.d(TAG, "ping " + url + content + " failed");
				succeed = false;
			}
			
		} catch(Throwable t) {
			t.printStackTrace();
			SLog.d(TAG, "ping " + url + content + " failed");
			succeed = false;
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
			if(wr != null) {
				try {
					wr.close();
				} catch(IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		return succeed;
	}
	
	/**
	 * Posts content, records the soid and xml version response headers in AdConfig, and parses the
	 * body only when its AdUtil checksum matches the sdk-xml-check header, ignoring case. Returns
	 * null on a mismatch or an error, and each failure is reported through sendErrorPing with the
	 * soid known at that point.
	 */
	public static Document getConfigXml(String url, String content) {
		Document doc = null;
		String soid = "";
		try {
            SLog.d(TAG, "configurl: " + url);
            
        	HttpURLConnection conn;
			URL u = new URL(url);
			conn = (HttpURLConnection)u.openConnection();
			
			conn.setInstanceFollowRedirects(true);
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			
			DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
			wr.writeBytes(content);
			
			conn.connect();
			
			// HEADER信息
			String xmlCheckFromHeader = conn.getHeaderField("sdk-xml-check");
			// soid is stored before the body is read, so error pings sent later in this call can
			// carry it.
			soid = conn.getHeaderField("soid");
			AdConfig.getInstance().setSoid(soid);
			
			String versionFromHeader = conn.getHeaderField("sdk-xml-id-version");
			AdConfig.getInstance().setXmlVersion(versionFromHeader);

			// XML信息
			// 全部下载下来后拿到xml字串
			String configXmlString = AdUtil.readStream(conn.getInputStream());
			SLog.d(TAG, "config xml: " + configXmlString);
			
			// 校验xml合法性
			String xmlCheck = "";
			xmlCheck = AdUtil.getChecksum(configXmlString);
			// A missing header makes equalsIgnoreCase return false, so it is handled like a
			// checksum mismatch.
			if(xmlCheck.equalsIgnoreCase(xmlCheckFromHeader)) {
				InputStream is = AdUtil.toInputStream(configXmlString);
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				db.setEntityResolver(NO_EXTERNAL_ENTITIES);
				if(is != null) {
					SLog.d(TAG, "get config xml succeed.");
					doc = db.parse(is);
				}
			} else {
				AdReporter.sendErrorPing(soid, 401); // 401=config xml checksum mismatch
			}
		} catch(SocketTimeoutException ste) {
			// 服务器超时
			AdReporter.sendErrorPing(soid, 403); // 403=config xml timeout
			
		} catch(Throwable t) {
			AdReporter.sendErrorPing(soid, 402); // 402=config xml other error
		}
		return doc;
	}
	
	/**
	 * A plain GET ping with fixed 30 s timeouts and no cookie; it follows the same 0 to 399
	 * success rule as doPostPing.
	 */
	public static boolean ping(String pingUrl) {
		if(!DeviceInfo.isNetworkAvailable()) {
			return false;
		}
		
		boolean succeed = false;
		HttpURLConnection conn = null;
		try { 
			URL u = new URL(pingUrl);
			conn = (HttpURLConnection) u.openConnection();
			conn.setInstanceFollowRedirects(true);
			conn.setRequestMethod("GET");

			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			
			int code = conn.getResponseCode();
			if(code > -1 && code < 400) {
				SLog.d(TAG, "ping " + pingUrl + " succeed");
				succeed = true;
			} else {
				SLog.d(TAG, "ping " + pingUrl + " failed");
				succeed = false;
			}
		} catch(Throwable t) {
			t.printStackTrace();
			SLog.d(TAG, "ping " + pingUrl + " failed");
			succeed = false;
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
		return succeed;
	}
}
