/*
 * Fills the form from the four values given to setCredentials, which must run before the load, and
 * builds a LoginSession from the reply. Parsing has three outcomes: a missing or non-zero code
 * throws IllegalLoaderResultException carrying the code and msg, code 0 without data returns null,
 * and code 0 with data returns the session. Every load goes to the network without cache.
 */
package com.tencent.fifteen.publicLib.Login.loader;

import android.content.Context;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.publicLib.Login.LoginSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a server session for a WeChat sign-in: posts openid, access_token, refresh_token,
 * expires_in; the reply gives vuid, sessionKey, profile and membership. A code other than 0
 * fails the load.
 */
public class WXLoginLoader extends PostDataLoader {
    private String openId;
    private String accessToken;
    private String refreshToken;
    /**
     * Sent as its decimal text because form values are strings; it stays 0 if setCredentials was
     * never called.
     */
    private int expiresIn;

    public WXLoginLoader(Context context, LoaderListener listener) {
        super(context, listener);
        setMode(LoaderMode.MODE_REMOTE_ONLY);
        setUseCache(false);
    }

    public void setCredentials(String openId, String accessToken, String refreshToken, int expiresIn) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    @Override
    protected String buildUrl() {
        return CgiUrls.getWxLoginUrl();
    }

    @Override
    protected String buildParamKey(JSONObject params) throws JSONException {
        params.put("openid", openId);
        params.put("access_token", accessToken);
        params.put("refresh_token", refreshToken);
        params.put("expires_in", String.valueOf(expiresIn));
        return null;
    }

    @Override
    protected Object parseResponse(JSONObject json) {
        // A reply with no code reads -1 and so takes the failure path; msg is an empty string when
        // absent.
        int code = json.optInt("code", -1);
        if (code != 0) {
            throw new IllegalLoaderResultException(code, json.optString("msg"));
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }
        LoginSession session = new LoginSession();
        // Always 0 here, since any other code has already thrown.
        session.setErrorCode(code);
        // The openid comes from the request fields, not from the reply.
        session.setOpenId(openId);
        // Example: data {"vuid":"v1","sessionKey":"k1"} gives vuid v1, sessionKey k1, an empty
        // nickname and head URL, and a null passport.
        session.setVuid(data.optString("vuid"));
        session.setSessionKey(data.optString("sessionKey"));
        session.setUserInfo(LoginJson.parseUserInfo(data));
        session.setPassportInfo(LoginJson.parsePassport(data));
        return session;
    }
}
