// Stand-in for the OMG/MTA statistics SDK (com.tencent.omg), which cannot be had: custom events of the player,
// written to com.tencent.omg.a.b.record.
package com.tencent.omg.stat;

import android.content.Context;

import java.util.Properties;

public class c {
    public static void a(Context context, String event, Properties props, Object specifyInfo) {
        com.tencent.omg.a.b.report(event, props);
    }
}
