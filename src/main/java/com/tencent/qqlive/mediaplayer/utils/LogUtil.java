package com.tencent.qqlive.mediaplayer.utils;

import android.text.TextUtils;
import android.util.Log;

/** The player's log: writes to android.util.Log. */
public class LogUtil {

	/**
	 * level: 10 error, 20 warn, 30 info, 40 debug, 50 verbose. fmt is a format string only when
	 * args are given. The tag falls back to the file name.
	 */
	public static void printTag(String file, int line, int level, String tag, String fmt, Object... args) {
		int priority = level <= 10 ? Log.ERROR : level <= 20 ? Log.WARN : level <= 30 ? Log.INFO
				: level <= 40 ? Log.DEBUG : Log.VERBOSE;
		String msg = args.length > 0 ? String.format(fmt, args) : fmt;
		Log.println(priority, TextUtils.isEmpty(tag) ? String.valueOf(file) : tag,
				(file != null ? "[" + file + ":" + line + "] " : "") + msg);
	}

	public static void e(String tag, Throwable t) {
		Log.e(tag, String.valueOf(t), t);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
