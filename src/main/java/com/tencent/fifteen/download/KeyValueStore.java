/*
 * Lazy singleton: the first caller's context creates it, and only the application context is kept,
 * so no Activity is held.
 */
package com.tencent.fifteen.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persistent key/value store (shared preferences), e.g. when an update prompt was last shown.
 */
public class KeyValueStore {
    private static KeyValueStore instance;
    private final SharedPreferences prefs;

    private KeyValueStore(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("key_value_store", Context.MODE_PRIVATE);
    }

    public static synchronized KeyValueStore getInstance(Context context) {
        if (instance == null) {
            instance = new KeyValueStore(context);
        }
        return instance;
    }

    public long getLong(String key) {
        // A missing key reads as 0.
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        prefs.edit().putLong(key, value).apply();
    }
}
