// Stand-in for ExoPlayer 1.x util.Util (obfuscated "e.t"; not served): only getUserAgent.
package com.google.android.exoplayer.e;

import android.content.Context;
import android.content.pm.PackageManager;

public final class t {
    /** getUserAgent(Context, String applicationName) */
    public static String a(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + android.os.Build.VERSION.RELEASE + ") ExoPlayerLib/1.5.16";
    }
}
