/*
 * Holds the author of a post or comment and writes it to a Parcel; CircleUserInfoCreator reads it
 * back. Parser setters with server-style names fill fields that have other names, as each field
 * comment lists; for example, setMediaId stores into city and setVip into verified. Several getter
 * names read the same nickname or avatar field.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The author of a post or comment. Fields are package-private for CircleUserInfoCreator, which
 * reads them in the order writeToParcel writes them.
 */
public class CircleUserInfo implements Parcelable {

    /**
     * Raw Creator type; PostInfo's readParcelable casts the result to CircleUserInfo.
     */
    public static final Parcelable.Creator CREATOR = new CircleUserInfoCreator();

    String id;
    String nickname;
    String avatar;
    String signature; // uidex
    int gender;
    String city; // mediaid
    String location; // region
    String birthday; // hwlevel
    boolean verified; // viptype
    String bio; // commentednum
    String website; // commentnum
    int followers; // thirdlogin
    int following; // hwvip
    String background;
    int upNum;

    public CircleUserInfo() {
    }

    /**
     * Writes fifteen values in a fixed order that the reader must follow, with verified sent as 1
     * or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(signature);
        dest.writeInt(gender);
        dest.writeString(city);
        dest.writeString(location);
        dest.writeString(birthday);
        dest.writeInt(verified ? 1 : 0);
        dest.writeString(bio);
        dest.writeString(website);
        dest.writeInt(followers);
        dest.writeInt(following);
        dest.writeString(background);
        dest.writeInt(upNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUserId() {
        return id;
    }

    public void setUserId(String userId) {
        this.id = userId;
    }

    /**
     * getNickname, getName and getNick all return nickname, written by setNickname or setNick.
     */
    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return nickname;
    }

    public String getNick() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNick(String nick) {
        this.nickname = nick;
    }

    /**
     * getAvatar and getAvatarUrl return the value from setAvatar or setHead, whichever ran last.
     */
    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setHead(String head) {
        this.avatar = head;
    }

    public void setUidex(String uidex) {
        this.signature = uidex;
    }

    /** A gender that is not a number reads as 0. */
    public void setGender(String gender) {
        // Parses a decimal int, so "1" gives 1, while "", "abc" or null throw
        // NumberFormatException and leave gender at 0.
        try {
            this.gender = Integer.parseInt(gender);
        } catch (NumberFormatException e) {
            this.gender = 0;
        }
    }

    public void setVip(boolean vip) {
        this.verified = vip;
    }

    public void setMediaId(String mediaId) {
        this.city = mediaId;
    }

    public void setRegion(String region) {
        this.location = region;
    }

    public void setHwLevel(String hwLevel) {
        this.birthday = hwLevel;
    }

    public void setCommentedNum(String commentedNum) {
        this.bio = commentedNum;
    }

    public void setCommentNum(String commentNum) {
        this.website = commentNum;
    }

    public void setThirdLogin(int thirdLogin) {
        this.followers = thirdLogin;
    }

    public void setHwVip(int hwVip) {
        this.following = hwVip;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }
}
