// Stand-in for the OMG id SDK (com.tencent.omgid), which cannot be had. The id is made on this machine: once per
// app id at random, kept in the app's preferences, and handed to the callback with code 0.
package com.tencent.omgid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class a_2 {
    private final Context context;
    private final String appId;

    private a_2(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public static a_2 a(Context context, String appId, String mid, String s1, String s2, String s3) {
        return new a_2(context, appId);
    }

    public void a(b_2 callback) {
        SharedPreferences sp = context.getSharedPreferences("omgid_stub", Context.MODE_PRIVATE);
        String id = sp.getString("omgid_" + appId, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("omgid_" + appId, id).commit();
        }
        callback.a(0, id, "");
    }
}
