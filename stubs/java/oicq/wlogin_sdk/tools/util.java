// Stand-in for the QQ wtlogin SDK (oicq.wlogin_sdk), which cannot be had: settings and the fast-login check.
package oicq.wlogin_sdk.tools;

import android.content.Context;

public class util {
    public static int LOG_LEVEL;
    public static boolean LOGCAT_OUT;
    static long cpAppid;
    static long cpSubAppid;

    public static void set_cp_pubkey(Context context, long appid, long subAppid) {
        cpAppid = appid;
        cpSubAppid = subAppid;
    }

    /** Fast login goes through the QQ app, so it is possible only where that app is installed. */
    public static boolean CheckMayFastLogin(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
