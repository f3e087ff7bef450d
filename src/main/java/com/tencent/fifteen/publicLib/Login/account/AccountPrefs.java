package com.tencent.fifteen.publicLib.Login.account;

import android.content.SharedPreferences;

import com.tencent.fifteen.publicLib.passport.PassportInfo;
import com.tencent.fifteen.publicLib.passport.PassportManager;
import com.tencent.fifteen.system.FifteenApplication;

/**
 * The signed-in accounts as kept in the preferences "account_prefs": the QQ account and its
 * tickets, the WeChat tokens and the server session (vuid, session key), the shown profile, the
 * membership and a few user switches.
 */
public class AccountPrefs {

    private static SharedPreferences prefs() {
        return FifteenApplication.getAppContext().getSharedPreferences("account_prefs", 0);
    }

    private static String get(String key) {
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    /** Never null: an empty account when none is stored. */
    public static QqAccount getAccount() {
        QqAccount account = new QqAccount();
        account.setQq(get("qq"));
        account.setSkey(get("qq_skey"));
        account.setLsKey(get("qq_lskey"));
        account.setExtra(get("qq_extra"));
        account.setStKey(get("qq_stkey"));
        account.setNickname(get("qq_nickname"));
        account.setHeadUrl(get("qq_head_url"));
        return account;
    }

    /** null removes the stored account. */
    public static void saveAccount(QqAccount account) {
        SharedPreferences.Editor editor = prefs().edit();
        if (account == null) {
            editor.remove("qq").remove("qq_skey").remove("qq_lskey").remove("qq_extra").remove("qq_stkey")
                    .remove("qq_nickname").remove("qq_head_url");
        } else {
            editor.putString("qq", account.getQq()).putString("qq_skey", account.getSkey())
                    .putString("qq_lskey", account.getLsKey()).putString("qq_extra", account.getExtra())
                    .putString("qq_stkey", account.getStKey()).putString("qq_nickname", account.getNickname())
                    .putString("qq_head_url", account.getHeadUrl());
        }
        editor.commit();
    }

    public static String getSavedQq() {
        return get("qq");
    }

    public static String getQqVuid() {
        return get("qq_vuid");
    }

    public static void setQqVuid(String vuid) {
        put("qq_vuid", vuid);
    }

    public static String getWxBindQq() {
        return get("wx_bind_qq");
    }

    public static void setWxBindQq(String qq) {
        put("wx_bind_qq", qq);
    }

    public static String getWxOpenid() {
        return get("wx_openid");
    }

    public static void setWxOpenid(String openid) {
        put("wx_openid", openid);
    }

    public static String getWxAccessToken() {
        return get("wx_access_token");
    }

    public static void setWxAccessToken(String token) {
        put("wx_access_token", token);
    }

    public static String getWxRefreshToken() {
        return get("wx_refresh_token");
    }

    public static void setWxRefreshToken(String token) {
        put("wx_refresh_token", token);
    }

    public static String getWxScope() {
        return get("wx_scope");
    }

    public static void setWxScope(String scope) {
        put("wx_scope", scope);
    }

    /** Seconds the access token lives from its refresh time. */
    public static int getWxTokenExpiresIn() {
        return prefs().getInt("wx_expires_in", 0);
    }

    public static void setWxTokenExpiresIn(int seconds) {
        prefs().edit().putInt("wx_expires_in", seconds).commit();
    }

    public static long getWxTokenRefreshTime() {
        return prefs().getLong("wx_refresh_time", 0);
    }

    public static void setWxTokenRefreshTime(long time) {
        prefs().edit().putLong("wx_refresh_time", time).commit();
    }

    /** The server's user id (vuid) of the WeChat session. */
    public static String getVideoCircelUserId() {
        return get("wx_vuid");
    }

    public static void setVideoCircelUserId(String vuid) {
        put("wx_vuid", vuid);
    }

    public static String getVideoCircelUserSession() {
        return get("wx_session_key");
    }

    public static void setVideoCircelUserSession(String sessionKey) {
        put("wx_session_key", sessionKey);
    }

    /** Avatar of the signed-in user, QQ or WeChat. */
    public static String getWeixinUserHeadUrl() {
        return get("user_head_url");
    }

    public static void setWeixinUserHeadUrl(String url) {
        put("user_head_url", url);
    }

    public static String getWeixinUserNickname() {
        return get("user_nickname");
    }

    public static void setWeixinUserNickname(String nickname) {
        put("user_nickname", nickname);
    }

    public static String getUserInputAccount() {
        return get("input_account");
    }

    public static void setUserInputAccount(String account) {
        put("input_account", account);
    }

    /** The typed password, kept in memory only and never written to the preferences. */
    private static String userInputPwd = "";

    public static String getUserInputPwd() {
        return userInputPwd;
    }

    public static void setUserInputPwd(String pwd) {
        userInputPwd = pwd;
    }

    /** Clears the WeChat sign-in: openid, tokens and the server session. */
    public static void clearAccount() {
        prefs().edit().remove("wx_openid").remove("wx_access_token").remove("wx_refresh_token").remove("wx_scope")
                .remove("wx_expires_in").remove("wx_refresh_time").remove("wx_vuid").remove("wx_session_key").commit();
    }

    /** null removes it. PassportManager reloads what is stored. */
    public static void savePassportInfo(PassportInfo info) {
        SharedPreferences.Editor editor = prefs().edit();
        if (info == null) {
            editor.remove("passport_type").remove("passport_begin").remove("passport_end");
        } else {
            editor.putInt("passport_type", info.getPassportType()).putLong("passport_begin", info.getBeginTime())
                    .putLong("passport_end", info.getEndTime());
        }
        editor.commit();
        PassportManager.getInstance().init();
    }

    public static PassportInfo getPassportInfo() {
        PassportInfo info = new PassportInfo();
        info.setPassportType(prefs().getInt("passport_type", 0));
        info.setBeginTime(prefs().getLong("passport_begin", 0));
        info.setEndTime(prefs().getLong("passport_end", 0));
        return info;
    }

    public static void setShowBindTips(boolean show) {
        prefs().edit().putBoolean("show_bind_tips", show).commit();
    }

    /** Whether an expired WeChat token brings up the sign-in dialog. */
    public static boolean isWxLoginStateCheck() {
        return prefs().getBoolean("wx_login_state_check", true);
    }

    public static boolean isUserDanmuStatus() {
        return prefs().getBoolean("user_danmu", false);
    }

    public static void setUserDanmuStatus(boolean on) {
        prefs().edit().putBoolean("user_danmu", on).commit();
    }
}
