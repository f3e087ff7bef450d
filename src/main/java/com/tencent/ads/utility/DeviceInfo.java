/*
 * Static getters for platform, versions, model, device ID and network state. The context-based
 * getters read AdUtil.appContext and return an empty string, null or false before AdUtil.init;
 * lookup exceptions are swallowed the same way.
 */
package com.tencent.ads.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备与网络信息。
 */
public class DeviceInfo {

	private static final String PLATFORM = "aphone";

	public static String getPlatform() {
		return PLATFORM;
	}

	/** 广告SDK版本。 */
	public static String getVersion() {
		return AdSetting.SDK_VERSION;
	}

	public static String getAppVersion() {
		return AdSetting.APP_VERSION_CODE;
	}

	public static String getDevice() {
		return Build.MODEL;
	}

	public static String getOpenUdid() {
		Context context = AdUtil.appContext;
		if (context == null) {
			return "";
		}
		String id = null;
		try {
			// Reads ANDROID_ID; a thrown exception or null result becomes an empty string.
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return id == null ? "" : id;
	}

	public static String getAppName() {
		Context context = AdUtil.appContext;
		if (context == null) {
			return "";
		}
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = context.getApplicationInfo();
			CharSequence label = info != null ? pm.getApplicationLabel(info) : null;
			if (label != null) {
				return label.toString();
			}
		} catch (Exception e) {
		}
		// Falls back to the package name when the label is null or the lookup throws.
		return context.getPackageName();
	}

	private static NetworkInfo getActiveNetwork() {
		Context context = AdUtil.appContext;
		if (context == null) {
			return null;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Null covers no active network, no context or a failed lookup; callers treat it as
			// offline.
			return cm != null ? cm.getActiveNetworkInfo() : null;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isWifi() {
		NetworkInfo info = getActiveNetwork();
		// Requires a connected network of Wi-Fi type, so a connected mobile network returns false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 2G 网络视为慢速网络。 */
	public static boolean isSlowNetwork() {
		NetworkInfo info = getActiveNetwork();
		// Only mobile networks can be slow, and connection state is not checked here.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return true;
		// Any other subtype, including unknown ones, counts as fast.
		default:
			return false;
		}
	}
}
