/*
 * Each getter delegates to DeviceInfo.
 */
package com.tencent.ads.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备与应用信息(旧版接口,取值同 DeviceInfo)。
 */
public class SystemUtil {

	public static String getPf() {
		return DeviceInfo.getPlatform();
	}

	public static String getSdkVersion() {
		return DeviceInfo.getVersion();
	}

	public static String getOpenUdid() {
		return DeviceInfo.getOpenUdid();
	}

	public static String getAppVersionCode() {
		return DeviceInfo.getAppVersion();
	}

	public static String getDevice() {
		return DeviceInfo.getDevice();
	}

	public static String getApkName() {
		return DeviceInfo.getAppName();
	}

	/**
	 * 上报时附带的用户数据(加密前)。
	 */
	public static Map<String, String> getUserMap() {
		// Uses the same six keys as the device map in AdUtil, but a HashMap gives no fixed
		// iteration order, so callers must not rely on key order.
		Map<String, String> map = new HashMap<String, String>();
		map.put("pf", getPf());
		map.put("openudid", getOpenUdid());
		map.put("device", getDevice());
		map.put("appversion", getAppVersionCode());
		map.put("appname", getApkName());
		map.put("chid", AdSetting.getChid());
		return map;
	}
}
