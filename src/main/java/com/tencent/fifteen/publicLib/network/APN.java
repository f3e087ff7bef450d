package com.tencent.fifteen.publicLib.network;

import com.tencent.fifteen.system.NetStatusReceiver;

/** A network the device is on: its type (0 none, 1 Wi-Fi, 2 mobile) and name (SSID or operator). */
public class APN {
	final int type;
	final String name;

	private APN(int type, String name) {
		this.type = type;
		this.name = name;
	}

	static APN current() {
		NetworkUtil2.updateNetworkState();
		return new APN(NetStatusReceiver.networkType, NetStatusReceiver.networkName);
	}

	boolean sameAs(APN other) {
		return type == other.type && name.equals(other.name);
	}

	@Override
	public String toString() {
		return type + ":" + name;
	}
}
