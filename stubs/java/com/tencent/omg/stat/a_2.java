// Stand-in for the OMG/MTA statistics SDK (com.tencent.omg), which cannot be had: the device's MTA id (mid),
// made once at random and kept in the app's preferences.
package com.tencent.omg.stat;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class a_2 {
    public static synchronized String e(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("omg_stat_stub", Context.MODE_PRIVATE);
        String mid = sp.getString("mid", null);
        if (mid == null) {
            mid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("mid", mid).commit();
        }
        return mid;
    }
}
