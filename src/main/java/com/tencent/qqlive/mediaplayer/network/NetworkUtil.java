/*
 * Answers questions about the current network through static helpers. Each helper reads the
 * application context again on every call, with nothing cached: whether a network is usable,
 * whether it is Wi-Fi, a coarse generation group, the APN snapshot and the mobile operator code.
 * Every helper handles a missing context by returning false, 0, a none snapshot or an empty
 * operator code.
 */
package com.tencent.qqlive.mediaplayer.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

/**
 * The network the device is on now, as the player's requests need it.
 */
public class NetworkUtil {
    /** The operator's code (MCC+MNC) of the mobile network. */
    public static class NetInfo {
        public String networkOperator;
    }

    /**
     * Returns null when the context or ConnectivityManager is missing, or when no network is
     * active.
     */
    private static NetworkInfo active() {
        Context context = TencentVideo.getApplicationContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkActive() {
        Context context = TencentVideo.getApplicationContext();
        return context != null && VcSystemInfo.isNetworkAvailable(context);
    }

    public static boolean isWifi() {
        Context context = TencentVideo.getApplicationContext();
        return context != null && VcSystemInfo.getNetWorkType(context) == VcSystemInfo.NETWORK_WIFI;
    }

    /** 0 none, 1 wifi, 2 2G, 3 3G, 4 another mobile network (4G and later). */
    public static int getGroupNetType() {
        NetworkInfo info = active();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than TYPE_MOBILE, such as Ethernet, is grouped with Wi-Fi as 1.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        // The mobile subtype picks the group: EDGE gives 2, HSPA gives 3, and LTE or any subtype
        // not listed, including an unknown one, falls through to 4.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 3;
            default:
                return 4;
        }
    }

    /**
     * is2G and is3G each query the network again, so two calls in a row can see different
     * networks.
     */
    public static boolean is2G() {
        return getGroupNetType() == 2;
    }

    public static boolean is3G() {
        return getGroupNetType() == 3;
    }

    public static APN getApn() {
        return APN.current(TencentVideo.getApplicationContext());
    }

    public static NetInfo getNetInfo() {
        NetInfo info = new NetInfo();
        Context context = TencentVideo.getApplicationContext();
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a context or a TelephonyManager the operator code is an empty string rather than
        // null.
        info.networkOperator = tm == null ? "" : tm.getNetworkOperator();
        return info;
    }
}
