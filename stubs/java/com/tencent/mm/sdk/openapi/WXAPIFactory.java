// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which cannot be had.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWeChat(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalWeChat(context);
    }
}
