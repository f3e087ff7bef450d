/*
 * Parcelable record of the user's milk bottles; the private constructor reads the fields in the
 * same order writeToParcel writes them. Several accessors are second names for one field:
 * getBottleCount, getMilkCount, setBottleCount, setMilkCount and setNum all use bottleCount, while
 * getMilkNum returns milkValue, getTotalNum returns baseValue and getIconUrl returns playerPicUrl.
 */
package com.tencent.fifteen.murphy.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's milk bottles: how many there are, their pictures and page, and the play-time reward
 * rule (base and minutes per level).
 */
public class MilkBottleInfo implements Parcelable {

    /**
     * Rebuilds an instance through the private parcel constructor.
     */
    public static final Parcelable.Creator<MilkBottleInfo> CREATOR = new Parcelable.Creator<MilkBottleInfo>() {
        @Override
        public MilkBottleInfo createFromParcel(Parcel in) {
            return new MilkBottleInfo(in);
        }

        @Override
        public MilkBottleInfo[] newArray(int size) {
            return new MilkBottleInfo[size];
        }
    };

    private int bottleCount;
    private String linkUrl; // badge picture
    private String imageUrl; // bottle picture
    private String jumpUrl;
    private boolean closed;
    private int milkValue; // minutes per reward
    private int baseValue; // growth base of the required time
    private String picUrl; // background picture
    private String playerPicUrl;
    private String downPicUrl;

    public MilkBottleInfo() {
    }

    /**
     * Order must match writeToParcel exactly; reading even one field out of place shifts all later
     * values.
     */
    private MilkBottleInfo(Parcel in) {
        bottleCount = in.readInt();
        linkUrl = in.readString();
        imageUrl = in.readString();
        jumpUrl = in.readString();
        // closed is stored as an int; only 1 reads back as true.
        closed = in.readInt() == 1;
        milkValue = in.readInt();
        baseValue = in.readInt();
        picUrl = in.readString();
        playerPicUrl = in.readString();
        downPicUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bottleCount);
        dest.writeString(linkUrl);
        dest.writeString(imageUrl);
        dest.writeString(jumpUrl);
        // Writes 1 or 0 so the == 1 test in the constructor restores the flag.
        dest.writeInt(closed ? 1 : 0);
        dest.writeInt(milkValue);
        dest.writeInt(baseValue);
        dest.writeString(picUrl);
        dest.writeString(playerPicUrl);
        dest.writeString(downPicUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBottleCount() {
        return bottleCount;
    }

    public int getMilkCount() {
        return bottleCount;
    }

    public void setBottleCount(int bottleCount) {
        this.bottleCount = bottleCount;
    }

    public void setMilkCount(int milkCount) {
        this.bottleCount = milkCount;
    }

    /**
     * Third setter for bottleCount; whichever of setBottleCount, setMilkCount and setNum runs last
     * sets the value.
     */
    public void setNum(int num) {
        this.bottleCount = num;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * Returns milkValue, the minutes per reward, not the bottle count.
     */
    public int getMilkNum() {
        return milkValue;
    }

    public void setMilkValue(int milkValue) {
        this.milkValue = milkValue;
    }

    /**
     * Returns baseValue, the growth base, not a total of bottles.
     */
    public int getTotalNum() {
        return baseValue;
    }

    public void setBaseValue(int baseValue) {
        this.baseValue = baseValue;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Reads playerPicUrl; picUrl and downPicUrl have no getter here.
     */
    public String getIconUrl() {
        return playerPicUrl;
    }

    public void setPlayerPicUrl(String playerPicUrl) {
        this.playerPicUrl = playerPicUrl;
    }

    public void setDownPicUrl(String downPicUrl) {
        this.downPicUrl = downPicUrl;
    }
}
