/*
 * Keeps the new-message count in the msg_sp preferences under one key and holds the last written
 * value in a static field; setNewMsgCount writes through only when the value differs from that
 * field, so its first call always writes because the field starts null.
 */
package com.tencent.fifteen.publicLib.utils;

import android.content.SharedPreferences;

public class NewMsgCounter {
	private static Integer cachedNewMsgCount = null;
	public static int getNewMsgCount() {
		if (cachedNewMsgCount != null) {
			return cachedNewMsgCount;
		}
		SharedPreferences sp = OrientationUtils.getSharedPreferences("msg_sp");
		return OrientationUtils.getInt(sp, "fifteen_new_msg", 0);
	}
	
	public static void setNewMsgCount(int v) {
		if (cachedNewMsgCount == null
			|| cachedNewMsgCount.intValue() != v) {
			cachedNewMsgCount = v;
			SharedPreferences sp = OrientationUtils.getSharedPreferences("msg_sp");
			OrientationUtils.putInt(sp, "fifteen_new_msg", v);
		}
	}
}
