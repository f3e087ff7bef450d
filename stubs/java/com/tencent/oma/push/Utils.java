// Stand-in for the OMA push SDK's helpers (com.tencent.oma.push.Utils), which cannot be had: only what the present push code calls.
package com.tencent.oma.push;

public class Utils {

    public static boolean isEmptyOrNull(String s) {
        return s == null || s.length() == 0;
    }
}
