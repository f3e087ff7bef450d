/*
 * Passes each call straight through to the matching static method of vspi.Log and returns its
 * result; no argument is checked or changed here.
 */
package com.tencent.fifteen.util;

import vspi.ITable;
import vspi.Log;

public class LogBridge {
	
	static public boolean initServer(ITable table) {
		return Log.initServer(table);
	}
	
	static public boolean initClient(int debugLevel, long self) {
		return Log.initClient(debugLevel, self);
	}
	
	static public void setLogLevel(int level) {
		Log.setLevel(level);
	}
	
	static public void printMessage(String tag, int additiveDebugLevel, int level, String file, String message) {
		Log.printMessage( tag, additiveDebugLevel, level, file, message);
	}
}
