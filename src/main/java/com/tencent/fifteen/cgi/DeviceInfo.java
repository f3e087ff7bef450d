/*
 * Process-wide static holder of device and app facts. Setters store values in static fields and
 * getters read them back, while app-derived values are fetched from the application context or
 * DeviceInfoUtils on each call. Nothing here synchronizes access, and only guid is volatile.
 */
package com.tencent.fifteen.cgi;

import android.content.Context;

import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.system.FifteenApplication;

/**
 * Device and app facts sent with requests. ApplicationInitializer, FifteenApplication and
 * GuidManager fill them; unset values are empty.
 */
public class DeviceInfo {
	private static String deviceId = "";
	private static String subscriberId = "";
	private static String macAddress = "";
	private static String osVersion = "";
	private static String model = "";
	private static String channelId = "";
	private static int mcc;
	private static int mnc;
	/**
	 * Volatile, so a guid set on one thread is seen by readers on other threads without locking.
	 */
	private static volatile String guid = "";

	public static Context getAppContext() {
		return FifteenApplication.getAppContext();
	}

	/**
	 * Calls getPackageName on whatever FifteenApplication.getAppContext returns, so the
	 * application context must already be available.
	 */
	public static String getAppId() {
		return getAppContext().getPackageName();
	}

	public static String getVersion() {
		return DeviceInfoUtils.getVersionName();
	}

	/**
	 * The context argument is not used; the name comes from DeviceInfoUtils.
	 */
	public static String getVersionName(Context context) {
		return DeviceInfoUtils.getVersionName();
	}

	public static String getDeviceId() {
		return deviceId;
	}

	public static void setDeviceId(String id) {
		deviceId = id;
	}

	/**
	 * Returns the same stored value as getDeviceId.
	 */
	public static String getImei() {
		return deviceId;
	}

	public static String getSubscriberId() {
		return subscriberId;
	}

	public static void setSubscriberId(String id) {
		subscriberId = id;
	}

	public static String getMac() {
		return macAddress;
	}

	public static void setMacAddress(String mac) {
		macAddress = mac;
	}

	public static void setOsVersion(String version) {
		osVersion = version;
	}

	public static void setModel(String name) {
		model = name;
	}

	public static void setMcc(int value) {
		mcc = value;
	}

	public static void setMnc(int value) {
		mnc = value;
	}

	/** The channel the app was distributed through; it is also its market id. */
	public static void setChannelId(String id) {
		channelId = id;
	}

	public static String getMarketId() {
		return channelId;
	}

	public static String getGuid() {
		return guid;
	}

	public static void setGuid(String value) {
		guid = value;
	}

	/** No token is issued to this client. */
	public static String getToken() {
		return "";
	}
}
