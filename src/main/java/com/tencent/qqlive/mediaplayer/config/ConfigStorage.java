/*
 * Saves and reads the player's config texts as strings in one private SharedPreferences file, one
 * fixed key per config kind; getters give "" for a kind never saved.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last config texts the player fetched (player, ad, download, download proxy) in
 * preferences, so the next start can use them before the CGIs answer.
 */
public class ConfigStorage {
    private static final String PREFS = "qqlive_mediaplayer_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, so the value is stored when the
        // setter returns; a later call with the same key overwrites it.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void setPlayerConfig(Context context, String config) {
        put(context, "player_config", config);
    }

    public static String getAdConfig(Context context) {
        // "" both when nothing was saved and when an empty text was saved.
        return prefs(context).getString("ad_config", "");
    }

    public static void setAdConfig(Context context, String config) {
        put(context, "ad_config", config);
    }

    public static String getDownloadConfig(Context context) {
        return prefs(context).getString("download_config", "");
    }

    public static void setDownloadConfig(Context context, String config) {
        put(context, "download_config", config);
    }

    public static String getDownProxyConfig(Context context) {
        return prefs(context).getString("down_proxy_config", "");
    }

    public static void setDownProxyConfig(Context context, String config) {
        put(context, "down_proxy_config", config);
    }
}
