/*
 * Turns the data object of a login reply into the app's UserInfo and PassportInfo values, and is
 * shared by the QQ and WeChat login loaders of this package.
 */
package com.tencent.fifteen.publicLib.Login.loader;

import com.tencent.fifteen.publicLib.Login.UserInfo;
import com.tencent.fifteen.publicLib.passport.PassportInfo;

import org.json.JSONObject;

/**
 * Parts of the server's login replies: data {vuid, sessionKey, nick, headurl,
 * passport {passportType, startTime, endTime}}.
 */
class LoginJson {
    static UserInfo parseUserInfo(JSONObject data) {
        UserInfo userInfo = new UserInfo();
        // optString yields an empty string rather than null when nick or headurl is absent.
        userInfo.setNickname(data.optString("nick"));
        userInfo.setHeadUrl(data.optString("headurl"));
        return userInfo;
    }

    static PassportInfo parsePassport(JSONObject data) {
        JSONObject passport = data.optJSONObject("passport");
        // A reply without a passport object yields null rather than an empty PassportInfo, so
        // callers must allow for null.
        if (passport == null) {
            return null;
        }
        PassportInfo info = new PassportInfo();
        // Missing numbers read as 0 through optInt and optLong.
        info.setPassportType(passport.optInt("passportType"));
        info.setBeginTime(passport.optLong("startTime"));
        info.setEndTime(passport.optLong("endTime"));
        return info;
    }
}
