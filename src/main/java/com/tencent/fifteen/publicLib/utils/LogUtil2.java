/*
 * Forwards each call unchanged to Logger with the same tag and message, so output and filtering
 * are Logger's.
 */
package com.tencent.fifteen.publicLib.utils;

import com.tencent.fifteen.util.Logger;

/** publicLib's name for the app logger. */
public class LogUtil2 {

	public static void debug(String tag, String msg) {
		Logger.debug(tag, msg);
	}

	public static void log(String tag, String msg) {
		Logger.log(tag, msg);
	}

	/**
	 * Same as log, since both go to Logger.log.
	 */
	public static void print(String tag, String msg) {
		Logger.log(tag, msg);
	}

	public static void info(String tag, String msg) {
		Logger.info(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Logger.warn(tag, msg);
	}

	public static void error(String tag, String msg) {
		Logger.error(tag, msg);
	}

	/**
	 * This goes to Logger.logException, while printException goes to Logger.printException.
	 */
	public static void exception(String tag, Throwable t) {
		Logger.logException(tag, t);
	}

	public static void printException(String tag, Throwable t) {
		Logger.printException(tag, t);
	}
}
