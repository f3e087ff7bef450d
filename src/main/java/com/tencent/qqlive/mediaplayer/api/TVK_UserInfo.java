package com.tencent.qqlive.mediaplayer.api;

/**
 * The signed-in user as the player SDK needs it for its video CGIs: login cookie, QQ uin or WeChat
 * open id, and whether the user is a member.
 */
public class TVK_UserInfo {
    public enum LOGINTYPE {
        LOGIN_QQ, LOGIN_WX
    }

    private String loginCookie = "";
    private String uin = "";
    private boolean vip;
    private String wx_openID = "";
    // Open-platform (OAuth) sign-in fields: this app signs in by login cookie, so they stay empty.
    private String accessToken = "";
    private String openId = "";
    private String oauthConsumeKey = "";
    private String pf = "";
    private String upc = "";

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getWx_openID() {
        return wx_openID;
    }

    public void setWx_openID(String wx_openID) {
        this.wx_openID = wx_openID;
    }

    /** A member by ticket rather than by subscription: this app has no tickets of the SDK's kind. */
    public boolean isVipTicket() {
        return false;
    }

    /** Signed in by WeChat when a WeChat open id is set, otherwise by QQ. */
    public LOGINTYPE getLogintype() {
        return wx_openID == null || wx_openID.length() == 0 ? LOGINTYPE.LOGIN_QQ : LOGINTYPE.LOGIN_WX;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOauthConsumeKey() {
        return oauthConsumeKey;
    }

    public String getPf() {
        return pf;
    }

    public String getUpc() {
        return upc;
    }

    /** The video user id; the app sets none. */
    public String getVuserId() {
        return "";
    }
}
