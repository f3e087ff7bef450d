// Stand-in for the old WeChat SDK (com.tencent.mm.sdk) and the WeChat app, which cannot be had. WeChat counts as
// installed. A sign-in request is answered as the WeChat app answers it: it opens the app's
// <package>.wxapi.WXEntryActivity with a fresh one-time code. A share request is recorded in `sent` and answered
// there as sent (errCode 0).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LocalWeChat implements IWXAPI {
    /** Every request sent to WeChat, in order. */
    public static final List<BaseReq> sent = new ArrayList<BaseReq>();
    private final Context context;
    private String appId;

    LocalWeChat(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    public boolean b() {
        return true;
    }

    public int getWXAppSupportAPI() {
        return 0x21020001;
    }

    /** WeChat answers into the app as it runs now (ActivityThread's application), else the context given. */
    private Context appContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Exception e) {
            // fall back to the context given
        }
        return context;
    }

    public boolean sendReq(BaseReq req) {
        sent.add(req);
        Context context = appContext();
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("_wxapi_command_type", req.getType());
        intent.putExtra("_wxapi_baseresp_errcode", 0);
        if (req instanceof SendAuth.Req) {
            intent.putExtra("_wxapi_sendauth_resp_token", UUID.randomUUID().toString().replace("-", ""));
        }
        context.startActivity(intent);
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra("_wxapi_command_type")) {
            return false;
        }
        final int type = intent.getIntExtra("_wxapi_command_type", 0);
        BaseResp resp;
        if (type == 1) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
            resp = auth;
        } else {
            resp = new BaseResp() {
                public int getType() {
                    return type;
                }
            };
        }
        resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
        handler.onResp(resp);
        return true;
    }
}
