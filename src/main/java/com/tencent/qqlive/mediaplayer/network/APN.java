/*
 * Takes a snapshot of the device's network as a fixed type and name pair. Callers build one with
 * current and compare two snapshots with sameAs to tell whether the network changed.
 */
package com.tencent.qqlive.mediaplayer.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * A network the device is on: its type (ConnectivityManager.TYPE_*, -1 for none) and name.
 */
public class APN {
    final int type;
    final String name;

    private APN(int type, String name) {
        this.type = type;
        // A null name becomes "" so that sameAs can call equals without a null check.
        this.name = name == null ? "" : name;
    }

    static APN current(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing context, a missing service, no active network or an unconnected one all give
        // the same none value (-1, "").
        if (info == null || !info.isConnected()) {
            return new APN(-1, "");
        }
        return new APN(info.getType(), info.getExtraInfo());
    }

    /** The type as a number: ConnectivityManager.TYPE_*, -1 for none. */
    public int getIntValue() {
        return type;
    }

    boolean isConnected() {
        return type != -1;
    }

    boolean sameAs(APN other) {
        return type == other.type && name.equals(other.name);
    }

    @Override
    public String toString() {
        return type + ":" + name;
    }
}
