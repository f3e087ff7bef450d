/*
 * Mutable holder for the outcome of a QQ bind or unbind request, read by BindAccountCallback and
 * UnbindAccountCallback. Those callbacks treat resultCode 0 as success. They read uin, userInfo
 * and passportInfo only on success, and check userInfo and passportInfo for null before use.
 */
package com.tencent.fifteen.publicLib.Login;

import com.tencent.fifteen.publicLib.passport.PassportInfo;

public class LoginResult {

    public PassportInfo passportInfo;
    public UserInfo userInfo;
    public int resultCode;
    public String uin;
    public String loginTicket;

    public LoginResult() {
    }


    public PassportInfo getPassportInfo() {
        return this.passportInfo;
    }

    public void setPassportInfo(PassportInfo passportInfo) {
        this.passportInfo = passportInfo;
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setResultCode(int n) {
        this.resultCode = n;
    }

    public String getUin() {
        return this.uin;
    }

    public void setUin(String s) {
        this.uin = s;
    }


    public void setLoginTicket(String loginTicket) {
        this.loginTicket = loginTicket;
    }
}
