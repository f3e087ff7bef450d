/*
 * Installs one process-wide cookie manager as the default CookieHandler for java.net connections;
 * it is backed by a persistent store and accepts all cookies, and that store can be cleared on
 * request.
 */
package com.tencent.ads.service;

import com.tencent.ads.network.PersistentCookieStore;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class CookieHelper {
    private static CookieHelper instance = null;

    private CookieHelper() {

    }

    private static CookieManager cookieManager;

    public static synchronized CookieHelper getInstance() {
        if (instance == null) {
            instance = new CookieHelper();
        }

        return instance;
    }

    /**
     * The manager is static and created once, so a repeat install sets the default handler to the
     * same store again.
     */
    public void install() {
        if (cookieManager == null) {
            cookieManager = new CookieManager(new PersistentCookieStore(),
                    CookiePolicy.ACCEPT_ALL);
        }
        CookieHandler.setDefault(cookieManager);
    }

    /**
     * Does nothing until install has created the manager.
     */
    public void clearCookies() {
        if (cookieManager != null) {
            PersistentCookieStore cookieStore = (PersistentCookieStore) cookieManager
                    .getCookieStore();
            if (cookieStore != null) {
                cookieStore.clearAll();
            }
        }
    }
}
