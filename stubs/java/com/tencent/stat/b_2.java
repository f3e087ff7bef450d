// Stand-in for the MTA statistics SDK (com.tencent.stat), which cannot be had: its preference name and the mid.
package com.tencent.stat;

import android.content.Context;

public class b_2 {
    static String prefsName;

    public static void b(String name) {
        prefsName = name;
    }

    public static String e(Context context) {
        return com.tencent.omg.stat.a_2.e(context);
    }
}
