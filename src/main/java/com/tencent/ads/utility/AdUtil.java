/*
 * Static helpers that hold the application Context, build and encrypt a device-info query string,
 * parse URL parameters, read streams and hash strings to lowercase MD5 hex. DeviceInfo and
 * PersistentCookieStore read appContext, so init must run first or they fall back to empty values
 * or memory-only storage.
 */
package com.tencent.ads.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 广告SDK工具方法(Utils 的新版)。
 */
public class AdUtil {

	private static final String TAG = "AdUtil";

	public static Context context = null;
	public static Context appContext = null;

	public static void init(Context ctx) {
		if (ctx == null) {
			return;
		}
		context = ctx;
		// Keeps the application context when one exists and otherwise the given context; a null
		// argument leaves both fields unchanged.
		appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static boolean isNumeric(String str) {
		if (str == null || "".equals(str)) {
			return false;
		}
		// matches needs the whole string to be digits: "007" passes, while "-1" and "1.5" fail;
		// the pattern is compiled on every call.
		return Pattern.compile("[0-9]*").matcher(str).matches();
	}

	public static boolean isEmpty(final Collection s) {
		return s == null || s.size() == 0;
	}

	/**
	 * 从链接的参数中取出名称以key结尾的参数值,未找到时返回null。
	 */
	public static String getParamValue(String url, String key) {
		String value = null;
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
			return value;
		}
		int start = url.indexOf("?");
		// Without "?", the whole string is parsed as parameters.
		if (start >= 0) {
			url = url.substring(start + 1);
		}
		for (String param : url.split("&")) {
			String[] keyValue = param.split("=");
			// Names are matched by suffix and values are not decoded; for example, url
			// "a?vid=5&id=7" with key "id" returns 5, because "vid" ends with "id". A pair whose
			// value holds another "=" splits into three parts and is skipped.
			if (keyValue.length == 2 && keyValue[0].endsWith(key)) {
				return keyValue[1];
			}
		}
		return value;
	}

	/**
	 * 设备信息,作为请求的data参数。
	 */
	public static String getDeviceData() {
		return encodeData(toQuery(deviceMap()));
	}

	/**
	 * 统计上报附带的用户数据。
	 */
	public static String getStatData() {
		return encodeData(toQuery(deviceMap()));
	}

	/**
	 * 配置请求附带的用户数据。
	 */
	public static String getRequestData() {
		return encodeData(toQuery(deviceMap()));
	}

	/**
	 * 加密上报数据。
	 */
	public static String encodeData(String data) {
		if (data == null) {
			// A null argument is replaced by the device query, so null still yields encrypted
			// device data.
			data = toQuery(deviceMap());
		}
		return CryptoUtil.encryptParam(data);
	}

	private static Map<String, String> deviceMap() {
		// LinkedHashMap keeps insertion order, so the query lists pf, openudid, device,
		// appversion, appname and chid in that order.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("pf", DeviceInfo.getPlatform());
		map.put("openudid", DeviceInfo.getOpenUdid());
		map.put("device", DeviceInfo.getDevice());
		map.put("appversion", DeviceInfo.getAppVersion());
		map.put("appname", DeviceInfo.getAppName());
		map.put("chid", AdSetting.getChid());
		return map;
	}

	private static String toQuery(Map<String, String> map) {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String value = "";
			try {
				if (!TextUtils.isEmpty(entry.getValue())) {
					// URLEncoder writes spaces as "+", which become "%20" here, while a literal
					// "+" is already "%2B" and is unaffected; for example, "Mi 9" becomes
					// "Mi%209", and null or empty values give "key=".
					value = URLEncoder.encode(entry.getValue(), "UTF-8").replace("+", "%20");
				}
			} catch (UnsupportedEncodingException e) {
			}
			if (builder.length() > 0) {
				builder.append("&");
			}
			builder.append(entry.getKey()).append("=").append(value);
		}
		return builder.toString();
	}

	public static String readStream(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			// The input is closed even when reading fails, and the bytes are decoded as UTF-8.
			in.close();
		}
		return out.toString("UTF-8");
	}

	/**
	 * 配置xml的校验值(与响应头 sdk-xml-check 比较)。
	 */
	public static String getChecksum(String content) {
		if (content == null) {
			return "";
		}
		return toMd5(content);
	}

	public static InputStream toInputStream(String content) {
		if (content == null) {
			return null;
		}
		try {
			return new ByteArrayInputStream(content.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * 由url得到缓存文件名。
	 */
	public static String toFileName(String url) {
		if (url == null) {
			return null;
		}
		return toMd5(url);
	}

	public static Bitmap decodeFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			SLog.e(TAG, "decodeFile " + e.getMessage());
		}
		return null;
	}

	private static String toMd5(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff makes the byte unsigned so each one prints as two lowercase hex digits;
				// 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			SLog.e(TAG, "md5 failed: " + e.getMessage());
			// Failure returns an empty string, which getChecksum and toFileName pass through.
			return "";
		}
	}
}
