/*
 * Carries a QQ number and four sign-in key strings (skey, lsKey, stKey and an extra value) beside
 * the profile fields it inherits from UserInfo. Every field is a plain value with no checks or
 * defaults, so each one stays null until its setter runs.
 */
package com.tencent.fifteen.publicLib.Login.account;

import com.tencent.fifteen.publicLib.Login.UserInfo;

/**
 * A QQ account with the wtlogin tickets of its last sign-in; AccountPrefs stores it.
 */
public class QqAccount extends UserInfo {
    private String qq;
    private String skey;
    private String lsKey;
    private String extra;
    private String stKey;

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getLsKey() {
        return lsKey;
    }

    public void setLsKey(String lsKey) {
        this.lsKey = lsKey;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Package-private, unlike the other getters, so only classes in this package can read stKey
     * back.
     */
    String getStKey() {
        return stKey;
    }

    public void setStKey(String stKey) {
        this.stKey = stKey;
    }
}
