/*
 * Posts an empty form to the WeChat logout URL, always over the network and without cache, and
 * reports only the reply's code as a LoginResult.
 */
package com.tencent.fifteen.publicLib.Login.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.publicLib.Login.LoginResult;

import org.json.JSONObject;

/**
 * Closes the WeChat session on the server; the session travels in the cookie given by setCookie.
 */
public class WXLogoutLoader extends PostDataLoader {

    public WXLogoutLoader(Context context, LoaderListener listener) {
        super(context, listener);
        setMode(LoaderMode.MODE_REMOTE_ONLY);
        setUseCache(false);
    }

    @Override
    protected String buildUrl() {
        return CgiUrls.getWxLogoutUrl();
    }

    @Override
    protected String buildParamKey(JSONObject params) {
        // Puts no fields, so the form body is empty.
        return null;
    }

    @Override
    protected Object parseResponse(JSONObject json) {
        LoginResult result = new LoginResult();
        // The code is -1 when the reply has none; nothing is thrown for a failure code, so the
        // caller checks it.
        result.setResultCode(json.optInt("code", -1));
        return result;
    }
}
