// Stand-in for the player SDK's FacadeFactory, which finds the native download proxies (P2P, non-P2P, DRM .so
// libraries loaded by reflection). None can be had here: it finds no facade, and AutoFacade is the only one made.
package com.tencent.httpproxy;

import android.content.Context;

import com.tencent.httpproxy.api.IGetvinfoCGI;

public class FacadeFactory {
    private static AutoFacade autoFacade;
    private static int currentSelectType = 2;

    public static synchronized AutoFacade getAutoFacade() {
        if (autoFacade == null) {
            autoFacade = new AutoFacade();
        }
        return autoFacade;
    }

    public static IDownloadFacade getFacade(int type) {
        return null;
    }

    public static IGetvinfoCGI getvinfo(int datatype) {
        return null;
    }

    public static boolean isExistP2pOrNonp2pproxy() {
        return false;
    }

    public static boolean isP2PExist() {
        return false;
    }

    public static boolean isNonP2PExist() {
        return false;
    }

    public static IDownloadFacade selectType(String vid, String format, String recordId) {
        return null;
    }

    public static IDownloadFacade selectOfflineType() {
        return null;
    }

    public static int getCurrentSelectType() {
        return currentSelectType;
    }

    public static void setCurrentSelectType(int type) {
        currentSelectType = type;
    }

    public static void setServerConfig(String cgiConfig, String formatConfig, Context context) {
    }

    /** The URL the current proxy plays: none, as no proxy is here. */
    public static String getCurrentPlayURL() {
        return "";
    }
}
