/*
 * Passes a native logger handle to the native update library.
 */
package com.tencent.fifteen.update;

public class UpdateLog {
	public native static void setLogger(long logger);
}
