/*
 * Models one star that can travel two ways: as a Parcelable, where writeToParcel and the Parcel
 * constructor move twelve values in one shared order, or through Java serialization inside a
 * parameter map. Many accessors are aliases. Three getters read milk and four setters write it.
 * Two getters read picUrl and two setters write it. The name, id, jump URL and age each have more
 * than one getter.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A star (resident of the community): id, name, avatar, page link and the milk/heat count.
 * Serializable too: it travels in the jump parameter map ("star_info").
 */
public class StarInfo implements Parcelable, Serializable {

    /**
     * CREATOR is static, so Java serialization skips it; only the twelve instance fields, all
     * Strings and ints, are serialized.
     */
    public static final Parcelable.Creator CREATOR = new StarInfoCreator();

    private String starId;
    private String name;
    private String picUrl;
    private String jumpUrl;
    private String popularity; // trend: "1" up, "2" unchanged
    private String age;
    private int milk; // milk / heat / cheer count
    private String tag;
    private String url;
    private int ageNum;
    private int rank;
    private String subtitle;

    public StarInfo() {
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them; a field added to one side
     * must go to the same position in the other, or every later value shifts.
     */
    StarInfo(Parcel in) {
        starId = in.readString();
        name = in.readString();
        picUrl = in.readString();
        jumpUrl = in.readString();
        popularity = in.readString();
        age = in.readString();
        milk = in.readInt();
        tag = in.readString();
        url = in.readString();
        ageNum = in.readInt();
        rank = in.readInt();
        subtitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(starId);
        dest.writeString(name);
        dest.writeString(picUrl);
        dest.writeString(jumpUrl);
        dest.writeString(popularity);
        dest.writeString(age);
        dest.writeInt(milk);
        dest.writeString(tag);
        dest.writeString(url);
        dest.writeInt(ageNum);
        dest.writeInt(rank);
        dest.writeString(subtitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStarId() {
        return starId;
    }

    public String getId() {
        return starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return picUrl;
    }

    public String getHeadUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setHeadPic(String headPic) {
        this.picUrl = headPic;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getH5Url() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * Returns the raw string, "1" or "2" per the field note, with no parsing, so any other value
     * from the server passes through unchanged.
     */
    public String getTrend() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getAge() {
        return age;
    }

    public String getLevel() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAgeNum(int ageNum) {
        this.ageNum = ageNum;
    }

    public int getCount() {
        return milk;
    }

    public int getCheerCount() {
        return milk;
    }

    public int getMilkCount() {
        return milk;
    }

    public void setMilk(int milk) {
        this.milk = milk;
    }

    public void setHeat(int heat) {
        this.milk = heat;
    }

    /**
     * setMilk, setHeat, setCount and setTotalNum all write milk, so whichever of the four runs
     * last wins.
     */
    public void setCount(int count) {
        this.milk = count;
    }

    public void setTotalNum(int totalNum) {
        this.milk = totalNum;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Turns the int into text; for example, a rank of 3 gives "3", and an unset rank gives "0".
     */
    public String getRank() {
        return String.valueOf(rank);
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Called after a vote; the new count arrives through setTotalNum, so nothing is cached here.
     */
    public void refresh() {
    }
}
