/*
 * Keeps a WeChat sign-in beside the inherited UserInfo profile: the openid, the access and refresh
 * tokens, the granted scope and a long time value. Fields are plain values with no checks or
 * defaults, so each stays null or 0 until set.
 */
package com.tencent.fifteen.publicLib.Login.account;

import com.tencent.fifteen.publicLib.Login.UserInfo;

/**
 * The WeChat sign-in as stored: profile, openid, tokens and the time the token was last refreshed.
 */
public class WxAuthToken extends UserInfo {
    private String openId;
    private String accessToken;
    private String refreshToken;
    private String scope;
    /**
     * No unit is fixed here; the class stores whatever long the caller sets and does no time
     * arithmetic.
     */
    private long expiresTime;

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

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
