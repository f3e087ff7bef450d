package com.tencent.fifteen.publicLib.Login;

/**
 * Profile of the signed-in user as shown by the screens: avatar URL and nickname.
 */
public class UserInfo {
    private String headUrl;
    private String nickname;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
