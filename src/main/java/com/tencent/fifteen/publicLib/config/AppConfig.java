/*
 * Resolves configuration values by key. For a non-empty key, an entry in the matching override map
 * wins. Otherwise the key goes to OrientationUtils, but only when it is in knownKeys. In every
 * other case the caller's default comes back unchanged. knownKeys is filled once during class
 * initialisation by reflecting over the fields declared on ConfigKeys.
 */
package com.tencent.fifteen.publicLib.config;

import android.text.TextUtils;

import com.tencent.fifteen.publicLib.utils.OrientationUtils;
import com.tencent.fifteen.util.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;

public class AppConfig {
    private static HashMap stringOverrides = null;
    private static HashMap intOverrides = null;
    private static HashSet knownKeys = null;
    /**
     * Static initialisers run in textual order, so loadKeys sees knownKeys already set to null and
     * builds the set. Moving this line above knownKeys would let the later "= null" wipe the
     * collected keys.
     */
    private static boolean initialized = loadKeys();
    private static Object lock = new Object();

    public static class ConfigKeys {
    }

    /**
     * With intOverrides holding "k" mapped to 7, getIntConfig("k", 5) returns 7. Without an
     * override, it returns OrientationUtils.getInt("k", 5) if "k" is known, else 5.
     */
    public static int getIntConfig(String key, int defaultValue) {
        if (!TextUtils.isEmpty(key)) {
            Integer i = null;
            if (intOverrides != null)
                i = (Integer)intOverrides.get(key);
            if (i != null)
                defaultValue = i;
            else if(isKnownKey(key)) {
                int tmpDefaultValue = OrientationUtils.getInt(key, defaultValue);
                defaultValue = tmpDefaultValue;
            }
        }

        return defaultValue;
    }


    public static String getStringConfig(String key, String defaultValue) {
        if (!TextUtils.isEmpty(key)) {
            String value = null;
            if (stringOverrides != null)
                value = (String)stringOverrides.get(key);
            if (value != null)
                defaultValue = value;
            else if(isKnownKey(key)) {
                String tmpDefaultValue = OrientationUtils.getString(key, defaultValue);
                defaultValue = tmpDefaultValue;
            }
        }

        return defaultValue;
    }

    // Collects the key strings held by the fields of ConfigKeys
    private static boolean loadKeys() {
        ConfigKeys keys = new ConfigKeys();
        // getDeclaredFields returns every field declared on ConfigKeys, whatever its visibility,
        // and no inherited ones.
        Field[] fields = keys.getClass().getDeclaredFields();
        if(knownKeys == null)
            knownKeys = new HashSet();
        else
            knownKeys.clear();

        Field[] fieldArray = fields;
        int fieldCount = fields.length;

        for(int index = 0; index < fieldCount; ++index) {
            Field f = fieldArray[index];

            try {
                // A field that is not a String raises ClassCastException here. The catch logs it
                // and the loop goes on with the remaining fields.
                String e = (String)f.get(keys);
                if(!TextUtils.isEmpty(e))
                    knownKeys.add(e);
            } catch (Throwable t) {
                Logger.logThrowable("AppConfig", t);
            }
        }

        return true;
    }

    private static boolean isKnownKey(String key) {
        return knownKeys != null?knownKeys.contains(key):false;
    }
}
