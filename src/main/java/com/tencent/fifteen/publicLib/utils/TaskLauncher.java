/*
 * Starts a LaunchTask by runner name. execute is the form with no arguments, no callback and extra
 * -1, and Callback receives the result plus the caller's extra value.
 */
package com.tencent.fifteen.publicLib.utils;

public class TaskLauncher {
	
	public interface Callback {
		public void onResult(Object result, int extra);
	}
	
	public static void execute(String runnerName) {
		executeWithCallback(runnerName, null, null, -1);
	}
	
	public static void executeWithCallback(String runnerName, String arguments, Callback callback, int extra) {
		new LaunchTask(runnerName, arguments, extra, callback).start(new Void[0]);
	}
}
