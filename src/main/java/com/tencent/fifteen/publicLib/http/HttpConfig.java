/*
 * Static HTTP settings: two timeout tables and a user agent string.
 */
package com.tencent.fifteen.publicLib.http;

import android.os.Build;
import com.tencent.fifteen.publicLib.config.AppConfig;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;

public class HttpConfig {
	public static final int[] connectTimeouts = new int[] { 3000, 3000, 6000 };
	public static final int[] readTimeouts = new int[] { 6000, 6000, 9000 };

	private static String userAgentPrefix = "utophia/" + DeviceInfoUtils.getVersionName() + "  Dalvik (Android " + Build.VERSION.RELEASE + ";" + Build.MODEL + ")";
	/**
	 * Uses the httpUserAgent config value, falling back to the built string of version name,
	 * Android release and device model.
	 */
	public static String userAgent = AppConfig.getStringConfig("httpUserAgent", userAgentPrefix);
}
