/*
 * Answers whether any network is up by refreshing and reading NetworkUtil2's type; every variant
 * gives the same answer.
 */
package com.tencent.fifteen.publicLib.network;

import android.content.Context;

public class NetworkStatus {

	public static boolean isNetworkAvailable() {
		return NetworkUtil2.getNetworkType() != 0;
	}

	/**
	 * The context is not used.
	 */
	public static boolean isNetworkAvailable(Context context) {
		return isNetworkAvailable();
	}

	public static boolean isAvailable() {
		return isNetworkAvailable();
	}

	public static boolean isConnected() {
		return isNetworkAvailable();
	}
}
