/*
 * Builds the token request URL from the sign-in code and parses WeChat's JSON reply into a
 * WxTokenResponse. The loader always goes to the network, uses no cache and has common parameters
 * turned off. setAuthCode must run before the load, since buildUrl reads the code then.
 */
package com.tencent.fifteen.publicLib.Login.loader;

import android.content.Context;

import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trades the code of a WeChat sign-in for tokens at WeChat's OAuth server. The host is the
 * setting "fifteen.wxApiUrl" (default WeChat's own).
 */
public class WXAccessTokenLoader extends BaseDataLoader {
    private String authCode;

    public WXAccessTokenLoader(Context context, LoaderListener listener) {
        super(context, listener);
        setMode(LoaderMode.MODE_REMOTE_ONLY);
        setUseCache(false);
        setAppendCommonParams(false);
    }

    public static String getApiHost() {
        // Read on every buildUrl call, so a change to the property applies from the next load on.
        return System.getProperty("fifteen.wxApiUrl", "https://api.weixin.qq.com");
    }

    public void setAuthCode(String code) {
        this.authCode = code;
    }

    @Override
    protected String buildUrl() {
        // authCode is appended as given; if it was never set, the URL carries the text null.
        return getApiHost() + "/sns/oauth2/access_token?appid=YOUR_WEIXIN_APP_ID&code=" + authCode
                + "&grant_type=authorization_code";
    }

    @Override
    public Object parseResponse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        WxTokenResponse token = new WxTokenResponse();
        // errcode reads 0 when absent, so a reply without it and an explicit 0 look the same;
        // nothing is thrown here, and the caller checks getErrCode.
        token.setErrCode(json.optInt("errcode"));
        token.setOpenId(json.optString("openid"));
        token.setAccessToken(json.optString("access_token"));
        token.setRefreshToken(json.optString("refresh_token"));
        token.setScope(json.optString("scope"));
        // expires_in falls back to 7200 when absent, and missing strings come back empty rather
        // than null.
        token.setExpiresIn(json.optInt("expires_in", 7200));
        return token;
    }
}
