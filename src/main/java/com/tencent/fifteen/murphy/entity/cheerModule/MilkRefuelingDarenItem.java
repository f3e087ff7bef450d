/*
 * Holds one fan row of the milk ranking and carries it through a Parcel. Two setter names lead to
 * each of name, picUrl and milk, and the getters read those fields as getValue, getNote and
 * getDetail, so the parser and the screens work on the same three fields under different names.
 */
package com.tencent.fifteen.murphy.entity.cheerModule;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One fan on the milk ranking: avatar (note), name (value), milk given (detail) and place (index).
 */
public class MilkRefuelingDarenItem implements Parcelable {

    public static final Parcelable.Creator<MilkRefuelingDarenItem> CREATOR = new Parcelable.Creator<MilkRefuelingDarenItem>() {
        @Override
        public MilkRefuelingDarenItem createFromParcel(Parcel in) {
            // Reads five strings and then the int, in the order writeToParcel writes them; the
            // five strings could be swapped without any error, so a change must be made in both
            // methods.
            MilkRefuelingDarenItem item = new MilkRefuelingDarenItem();
            item.milkId = in.readString();
            item.name = in.readString();
            item.picUrl = in.readString();
            item.jumpUrl = in.readString();
            item.milk = in.readString();
            item.index = in.readInt();
            return item;
        }

        @Override
        public MilkRefuelingDarenItem[] newArray(int size) {
            return new MilkRefuelingDarenItem[size];
        }
    };

    private String milkId;
    private String name;
    private String picUrl;
    private String jumpUrl;
    /**
     * Kept as text; nothing in this class parses it as a number.
     */
    private String milk;
    private int index;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(milkId);
        dest.writeString(name);
        dest.writeString(picUrl);
        dest.writeString(jumpUrl);
        dest.writeString(milk);
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setMilkId(String milkId) {
        this.milkId = milkId;
    }

    /**
     * Returns name; setName and setValue both write it, and whichever runs last wins.
     */
    public String getValue() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.name = value;
    }

    public String getNote() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setNote(String note) {
        this.picUrl = note;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getDetail() {
        return milk;
    }

    public void setMilk(String milk) {
        this.milk = milk;
    }

    public void setDetail(String detail) {
        this.milk = detail;
    }

    /**
     * Stays 0 until setIndex runs, so a row that was never given a place reads as 0.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
