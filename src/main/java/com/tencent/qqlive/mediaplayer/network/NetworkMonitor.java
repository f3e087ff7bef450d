/*
 * Keeps one process-wide network snapshot and notifies registered listeners when a connectivity
 * broadcast brings a different one. The singleton takes its first snapshot in its constructor and
 * registers a receiver on the application context. Without a context no receiver is registered, so
 * broadcasts never reach update.
 */
package com.tencent.qqlive.mediaplayer.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches connectivity broadcasts and tells registered listeners when the device connects,
 * disconnects or moves to another network.
 */
public class NetworkMonitor {
    private static NetworkMonitor instance;
    private final List<ConnectivityChangeListener> listeners = new CopyOnWriteArrayList<ConnectivityChangeListener>();
    private APN apn;

    public interface ConnectivityChangeListener {
        void onConnected(APN newApn);

        void onDisconnected(APN oldApn);

        void onConnectivityChanged(APN oldApn, APN newApn);
    }

    private NetworkMonitor() {
        Context context = TencentVideo.getApplicationContext();
        apn = APN.current(context);
        if (context != null) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    update(APN.current(ctx));
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public void register(ConnectivityChangeListener listener) {
        // The contains check stops a listener from being added twice, so each change reaches it
        // once. The copy-on-write list lets a listener register during a notification without
        // disturbing the loop.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void update(APN newApn) {
        APN old = apn;
        // The new snapshot is stored before the comparison, so it is kept even when nothing is
        // reported.
        apn = newApn;
        // Equal snapshots give no callback; two none snapshots (-1, "") are equal, so onConnected
        // never gets a disconnected value from here.
        if (old.sameAs(newApn)) {
            return;
        }
        for (ConnectivityChangeListener listener : listeners) {
            // From none to a network gives onConnected, from a network to none gives
            // onDisconnected, and from one network to another (e.g. type 1 to type 0) gives
            // onConnectivityChanged.
            if (!old.isConnected()) {
                listener.onConnected(newApn);
            } else if (!newApn.isConnected()) {
                listener.onDisconnected(old);
            } else {
                listener.onConnectivityChanged(old, newApn);
            }
        }
    }
}
