/*
 * Keeps the last network it saw and, on each update, compares it with a fresh reading and tells
 * every registered listener which kind of change happened. NetworkUtil2.updateNetworkInfo drives
 * update on the single shared instance.
 */
package com.tencent.fifteen.publicLib.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells listeners when the device connects, disconnects or changes network (fed by NetworkUtil2). */
public class NetworkMonitor2 {
	private static NetworkMonitor2 instance;
	private final List<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();
	/**
	 * This is read when the instance is built, so the first update compares against the network at
	 * that moment.
	 */
	private APN apn = APN.current();

	public interface NetworkListener {
		void onConnected(APN apn);

		void onDisconnected(APN apn);

		void onConnectivityChanged(APN oldApn, APN newApn);
	}

	public static synchronized NetworkMonitor2 getInstance() {
		if (instance == null) {
			instance = new NetworkMonitor2();
		}
		return instance;
	}

	public void addListener(NetworkListener listener) {
		listeners.add(listener);
	}

	void update() {
		APN old = apn;
		apn = APN.current();
		// When the type and name are the same, no listener is called.
		if (old.sameAs(apn)) {
			return;
		}
		for (NetworkListener listener : listeners) {
			// Leaving type 0 counts as connected and reaching type 0 as disconnected. Anything
			// else, such as Wi-Fi to mobile or one SSID to another, is a change.
			if (old.type == 0) {
				listener.onConnected(apn);
			} else if (apn.type == 0) {
				listener.onDisconnected(old);
			} else {
				listener.onConnectivityChanged(old, apn);
			}
		}
	}
}
