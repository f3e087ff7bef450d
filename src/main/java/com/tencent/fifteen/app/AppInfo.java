/*
 * Static forwarder: each app fact comes straight from DeviceInfo or DeviceInfoUtils, so these
 * values match what those classes report.
 */
package com.tencent.fifteen.app;

import android.content.Context;

import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;

/** The app facts the update engine reports. */
public class AppInfo {

	public static Context getAppContext() {
		return DeviceInfo.getAppContext();
	}

	public static String getVersionName(Context context) {
		return DeviceInfo.getVersionName(context);
	}

	public static int getVersionCode() {
		return DeviceInfoUtils.getVersionCode();
	}

	/** The build number is the version code. */
	public static int getVersionBuild(Context context) {
		// The context argument is not used, and the result is the same as getVersionCode.
		return DeviceInfoUtils.getVersionCode();
	}

	public static String getMarketId() {
		return DeviceInfo.getMarketId();
	}

	public static String getGuid() {
		return DeviceInfo.getGuid();
	}
}
