/*
 * Plain holder for one token reply, filled by WXAccessTokenLoader.parseResponse and read through
 * its getters; no field is checked or derived.
 */
package com.tencent.fifteen.publicLib.Login.loader;

/**
 * WeChat's OAuth token reply: errcode, openid, access_token, refresh_token, scope, expires_in.
 */
public class WxTokenResponse {
    /**
     * 0 both for an explicit 0 and for a reply without errcode, so 0 alone does not show that
     * tokens came back.
     */
    private int errCode;
    private String openId;
    private String accessToken;
    private String refreshToken;
    private String scope;
    /**
     * 7200 when the reply left out expires_in, because the loader uses that value as its fallback.
     */
    private int expiresIn;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }
}
