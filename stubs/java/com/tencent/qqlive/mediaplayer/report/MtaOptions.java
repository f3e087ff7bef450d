// Stand-in for the player SDK's MTA statistics options (report.MtaOptions), which configure the MTA statistics
// SDK that cannot be had: nothing is configured, and reports carry no SDK-specific info.
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

public class MtaOptions {

    public static void initMTAConfig(Context context, boolean debug) {
    }

    public static Object getMtaSpecifInfo() {
        return null;
    }
}
