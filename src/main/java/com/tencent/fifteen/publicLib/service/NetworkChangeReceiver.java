/*
 * Works out the device's connection state from ConnectivityManager on each broadcast received and
 * stores it in the static networkState: 0 for no connection, 1 for Wi-Fi and 2 for mobile, which
 * is the mapping the listener dispatch at the end uses. onReceive first classifies the connection
 * and then, if a NetworkStateListener is set, calls exactly one of its three callbacks for the new
 * state.
 */
package com.tencent.fifteen.publicLib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.fifteen.publicLib.utils.LogUtil2;

/**
 *
 * ClassName: NetworkChangeReceiver 
 * Function:  用于接收网络变化，更新网络事件 
 */

public class NetworkChangeReceiver extends BroadcastReceiver {

	/**
	 * Static, so every receiver instance and any other reader share one value; it keeps the last
	 * classification until the next broadcast.
	 */
	public static int networkState = 0;

	private NetworkStateListener listener = null;

	public static interface NetworkStateListener {
		public void onMobileConnected();

		public void onWifiConnected();

		public void onDisconnected();
	}

	private static NetworkChangeReceiver instance = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		LogUtil2.log("NetworkChangeReceiver", "网络状态发生改变");

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobileNetInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

		// In both checks a network that is still connecting counts as connected, because
		// isConnectedOrConnecting() is tested alongside isConnected().
		int tmp = networkState;
		// 没有活动网络时，逐个检查移动网络和WIFI
		if (activeNetInfo == null) {
			// Mobile is checked before Wi-Fi, so if both report connected or connecting the state
			// becomes 2.
			if (mobileNetInfo != null
					&& (mobileNetInfo.isConnected() || mobileNetInfo
							.isConnectedOrConnecting())) {
				networkState = 2;
			} else if (wifiNetInfo != null
					&& (wifiNetInfo.isConnected() || wifiNetInfo
							.isConnectedOrConnecting())) {
				networkState = 1;
			} else {
				networkState = 0;
			}
		} else if (activeNetInfo.isConnected()
				|| activeNetInfo.isConnectedOrConnecting()) {
			// With a live active network, mobile wins if it is up; any other active connection is
			// reported as 1 even when it is not Wi-Fi.
			if ((mobileNetInfo != null && (mobileNetInfo.isConnected() || mobileNetInfo
					.isConnectedOrConnecting()))) {
				networkState = 2;
			} else {
				networkState = 1;
			}
		} else {
			networkState = 0;
		}

		if (listener != null) {
			if (networkState == 0) {
				listener.onDisconnected();
			} else if (networkState == 1) {
				listener.onWifiConnected();
			} else if (networkState == 2) {
				listener.onMobileConnected();
			}
		}
	}

}
