package com.tencent.fifteen.publicLib.network;

import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.system.NetStatusReceiver;

public class NetworkUtil2 {

	/** Recomputes NetStatusReceiver's facts (type, mobile generation, name) from the current network. */
	public static void updateNetworkState() {
		new NetStatusReceiver().onReceive(FifteenApplication.getAppContext(), null);
	}

	/** Tells NetworkMonitor2's listeners whether the network changed since they last heard. */
	public static void updateNetworkInfo() {
		NetworkMonitor2.getInstance().update();
	}

	/** 0 no connection, 1 Wi-Fi, 2 mobile. */
	public static int getNetworkType() {
		updateNetworkState();
		return NetStatusReceiver.networkType;
	}

	public static boolean isWifiConnected() {
		return getNetworkType() == 1;
	}
}
