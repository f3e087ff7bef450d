// Stand-in for the MiPush SDK's client (com.xiaomi.mipush.sdk.MiPushClient, obfuscated names as the code calls them),
// which cannot be had. Registering needs the phone maker's push service, which no phone here has: a register request
// gets no answer (no register result ever reaches a PushMessageReceiver), and unregistering has nothing to undo.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    // registerPush(context, appId, appKey)
    public static void a(Context context, String appId, String appKey) {
    }

    // unregisterPush(context)
    public static void e(Context context) {
    }
}
