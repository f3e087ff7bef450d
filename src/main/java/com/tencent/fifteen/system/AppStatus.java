/*
 * Asks ForeBackgroundManager whether the app is in the foreground.
 */
package com.tencent.fifteen.system;

import android.content.Context;

public class AppStatus {

	public static boolean isForeground(Context context) {
		return ForeBackgroundManager.isAppOnForeground(context);
	}
}
