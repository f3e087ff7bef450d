/*
 * Wraps android.util.Log so that every level writes only while enabled is true, and prefixes each
 * tag with TENCENT_AD_. Calls without a tag log under the bare prefix.
 */
package com.tencent.ads.utility;

import android.util.Log;

/**
 * 日志工具。
 */
public class SLog {
	/**
	 * Off by default. It is package-private, so AdSetting.enableAdLog in the same package is the
	 * switch.
	 */
	static boolean enabled = false;

	public static void d(String msg) {
		if (enabled) {
			Log.d("TENCENT_AD_", msg);
		}
	}

	/**
	 * Tag "Net" becomes "TENCENT_AD_Net".
	 */
	public static void d(String tag, String msg) {
		if (enabled) {
			Log.d("TENCENT_AD_" + tag, msg);
		}
	}

	public static void e(String msg) {
		if (enabled) {
			Log.e("TENCENT_AD_", msg);
		}
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			Log.e("TENCENT_AD_" + tag, msg);
		}
	}

	/**
	 * Passes the throwable along so that Log prints its stack trace.
	 */
	public static void e(String tag, String msg, Throwable t) {
		if (enabled) {
			Log.e("TENCENT_AD_" + tag, msg, t);
		}
	}

	public static void e(String msg, Throwable t) {
		if (enabled) {
			Log.e("TENCENT_AD_", msg, t);
		}
	}

	public static void i(String msg) {
		if (enabled) {
			Log.i("TENCENT_AD_", msg);
		}
	}

	public static void i(String tag, String msg) {
		if (enabled) {
			Log.i("TENCENT_AD_" + tag, msg);
		}
	}

	public static void v(String msg) {
		if (enabled) {
			Log.v("TENCENT_AD_", msg);
		}
	}

	public static void v(String tag, String msg) {
		if (enabled) {
			Log.v("TENCENT_AD_" + tag, msg);
		}
	}

	public static void w(String msg) {
		if (enabled) {
			Log.w("TENCENT_AD_", msg);
		}
	}

	public static void w(String tag, String msg) {
		if (enabled) {
			Log.w("TENCENT_AD_" + tag, msg);
		}
	}
}
