/*
 * Every level method funnels into print with a fixed android.util.Log priority, and several names
 * map to each priority. The four is* checks return the constant DEBUG, which print never reads, so
 * they do not gate the logging itself.
 */
package com.tencent.fifteen.util;

import android.util.Log;

/**
 * The app's logger: writes to android.util.Log. A message may be a text or a Throwable (logged with its stack).
 */
public class Logger {

	/** Release build: no staging hosts, no verbose logging. */
	private static final boolean DEBUG = false;

	public static boolean isDebug() {
		return DEBUG;
	}

	public static boolean isDebugEnabled() {
		return DEBUG;
	}

	public static boolean isEnabled() {
		return DEBUG;
	}

	public static boolean isLoggable() {
		return DEBUG;
	}

	/**
	 * A Throwable is written as its toString followed by its stack trace; anything else goes
	 * through String.valueOf, so a null message logs as null.
	 */
	private static void print(int priority, String tag, Object msg) {
		if (msg instanceof Throwable) {
			Log.println(priority, tag, msg + "\n" + Log.getStackTraceString((Throwable) msg));
		} else {
			Log.println(priority, tag, String.valueOf(msg));
		}
	}

	/**
	 * The only method that logs at VERBOSE.
	 */
	public static void trace(String tag, Object msg) {
		print(Log.VERBOSE, tag, msg);
	}

	public static void d(String tag, Object msg) {
		print(Log.DEBUG, tag, msg);
	}

	public static void debug(String tag, Object msg) {
		print(Log.DEBUG, tag, msg);
	}

	public static void log(String tag, Object msg) {
		print(Log.DEBUG, tag, msg);
	}

	public static void i(String tag, Object msg) {
		print(Log.INFO, tag, msg);
	}

	public static void info(String tag, Object msg) {
		print(Log.INFO, tag, msg);
	}

	public static void w(String tag, Object msg) {
		print(Log.WARN, tag, msg);
	}

	public static void warn(String tag, Object msg) {
		print(Log.WARN, tag, msg);
	}

	public static void e(String tag, Object msg) {
		print(Log.ERROR, tag, msg);
	}

	public static void error(String tag, Object msg) {
		print(Log.ERROR, tag, msg);
	}

	public static void logError(String tag, Object msg) {
		print(Log.ERROR, tag, msg);
	}

	/**
	 * These three take only a Throwable and log at ERROR; a non-null one is written with its stack
	 * trace.
	 */
	public static void logException(String tag, Throwable t) {
		print(Log.ERROR, tag, t);
	}

	public static void logThrowable(String tag, Throwable t) {
		print(Log.ERROR, tag, t);
	}

	public static void printException(String tag, Throwable t) {
		print(Log.ERROR, tag, t);
	}
}
