/*
 * Wraps calls into com.tencent.omg.a.a and com.tencent.omg.a.b. init configures them from the
 * application context, and CommonActivity calls reportEnter and reportLeave from onResume and
 * onPause. reportEvent and reportEventWithProps attach common properties from
 * buildCommonProperties, while reportQuality sends only the caller's properties under a fixed
 * event name.
 */
package com.tencent.fifteen.stat;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.Login.LoginType;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.utils.AndroidUtils;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;

import java.util.Properties;

public class MtaReporter {

	public static void init(boolean debugEnable, boolean isOverseas) {
		Context context = FifteenApplication.getAppContext();

		com.tencent.omg.a.b.a(context, "oncreate", "");

		// This call is made only when isOverseas is false.
		if (!isOverseas) {
			com.tencent.omg.a.a.c(true);
		}
		
		// The Android id is passed on only when there is a context and the id is non-empty.
		if (context != null) {
			String deviceId = AndroidUtils.getAndroidId();
			if (!TextUtils.isEmpty(deviceId)) {
				com.tencent.omg.a.a.a(context, deviceId);
			}
		}

		com.tencent.omg.a.a.b(2048);
		com.tencent.omg.a.a.c(3);
		com.tencent.omg.a.a.a(debugEnable);
		// Both branches call a.a(3); they differ only in that b receives the opposite of
		// debugEnable, and in call order.
		if (debugEnable) {
			com.tencent.omg.a.a.a(3);
			com.tencent.omg.a.a.b(false);
		} else {
			com.tencent.omg.a.a.b(true);
			com.tencent.omg.a.a.a(3);
		}

		com.tencent.omg.a.b.c(context);
	}

	public static void reportEnter(Context context) {
		// The library call runs even for a null context; only the debug log is skipped, and
		// reportLeave does the same.
		com.tencent.omg.a.b.a(context);
		if (context != null) {
			Logger.d("MTAReporter", "come in:" + context.getClass().getSimpleName());
		}
	}

	public static void reportLeave(Context context) {
		com.tencent.omg.a.b.b(context);
		if (context != null) {
			Logger.d("MTAReporter", "leave:" + context.getClass().getSimpleName());
		}
	}

	private static String getGuid() {
		String deviceId = DeviceInfo.getGuid();
		// Properties rejects null values, so a null or empty guid becomes the empty string.
		return TextUtils.isEmpty(deviceId) ? "" : deviceId;
	}

	/**
	 * Builds a fresh set for each event. Any exception is printed and the properties set so far
	 * are returned. At most one of qq or wx_openid is added, and QQ wins when both logins report
	 * active.
	 */
	private static Properties buildCommonProperties() {
		Properties props = new Properties();
		try {
			props.setProperty("pt", "8");
			// Joins the version name and code with a dot, so name 1.2 and code 15 give 1.2.15.
			props.setProperty("app_ver", new StringBuilder().append(DeviceInfoUtils.getVersionName()).append(".")
					.append(DeviceInfoUtils.getVersionCode()).toString());
			props.setProperty("is_auto", "0");
			props.setProperty("guid", getGuid());
			// 上报登录qq号到mta
			if (LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_QQ)) {
				props.setProperty("qq", AccountPrefs.getSavedQq());
			} else if (LoginManager.getInstance().isLoggedIn(LoginType.LOGIN_TYPE_WEIXIN)) {
				props.setProperty("wx_openid", AccountPrefs.getWxOpenid());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return props;
	}

	public static void reportQuality(Properties params) {
		// A new set, so sending never changes the caller's object; the common fields are not added
		// here.
		Properties props = new Properties();
		if (params != null) {
			props.putAll(params);
		}
		com.tencent.omg.a.b.a(FifteenApplication.getAppContext(), "itil_cgi_access_quality",
				props);
	}

	public static void reportEvent(String key) {
		Properties props = buildCommonProperties();
		com.tencent.omg.a.b.a(FifteenApplication.getAppContext(), key, props);
	}

	public static void reportEventWithProps(String key, Properties params) {
		Properties props = buildCommonProperties();
		if (params != null) {
			// Merged after the common fields, so a caller key such as guid replaces the common
			// value.
			props.putAll(params);
		}
		com.tencent.omg.a.b.a(FifteenApplication.getAppContext(), key, props);
	}
}
