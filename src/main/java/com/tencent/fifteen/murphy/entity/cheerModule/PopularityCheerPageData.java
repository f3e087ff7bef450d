/*
 * Holds the milk season page and passes it through a Parcel. Field names differ from what they
 * hold, as the field comments note, and the getters expose the fields under the names the screen
 * uses: getCheerTitle reads ownerId, getMasterTip reads avatarUrl, getPurchaseUrl reads subtitle
 * and getEndTime reads updateTime. The two rankings are raw ArrayLists that the reader loads with
 * the StarInfo and MilkRefuelingDarenItem class loaders.
 */
package com.tencent.fifteen.murphy.entity.cheerModule;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.fifteen.murphy.entity.community.StarInfo;

import java.util.ArrayList;

/**
 * The milk season page: season texts, the user's milk, the season times, the star ranking (top
 * list) and the fan ranking (bottom list).
 */
public class PopularityCheerPageData implements Parcelable {

    public static final Parcelable.Creator<PopularityCheerPageData> CREATOR = new Parcelable.Creator<PopularityCheerPageData>() {
        @Override
        public PopularityCheerPageData createFromParcel(Parcel in) {
            // Reads the fields in the exact order writeToParcel writes them; the strings, the int
            // count and the three longs must stay in step, since a single shifted read misaligns
            // every later field.
            PopularityCheerPageData data = new PopularityCheerPageData();
            data.ownerId = in.readString();
            data.nickname = in.readString();
            data.avatarUrl = in.readString();
            data.content = in.readString();
            data.extra = in.readString();
            data.title = in.readString();
            data.subtitle = in.readString();
            data.count = in.readInt();
            data.message = in.readString();
            data.startTime = in.readLong();
            data.endTime = in.readLong();
            data.updateTime = in.readLong();
            // Elements come back through StarInfo's class loader, and a null list written by
            // writeList comes back as null.
            data.topList = in.readArrayList(StarInfo.class.getClassLoader());
            // The fan rows come back the same way, through MilkRefuelingDarenItem's class loader.
            data.bottomList = in.readArrayList(MilkRefuelingDarenItem.class.getClassLoader());
            return data;
        }

        @Override
        public PopularityCheerPageData[] newArray(int size) {
            return new PopularityCheerPageData[size];
        }
    };

    private String ownerId; // season title
    private String nickname; // master title
    private String avatarUrl; // master tips
    private String content; // winner prize
    private String extra; // winner tips
    private String title; // tips
    private String subtitle; // milk URL
    private int count; // user's milk
    private String message; // user's season consumption
    private long startTime; // server time
    private long endTime; // season begin
    private long updateTime; // season end
    private ArrayList topList;
    private ArrayList bottomList;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ownerId);
        dest.writeString(nickname);
        dest.writeString(avatarUrl);
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeInt(count);
        dest.writeString(message);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(updateTime);
        dest.writeList(topList);
        dest.writeList(bottomList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Returns subtitle, and this is the only getter for that field.
     */
    public String getPurchaseUrl() {
        return subtitle;
    }

    /**
     * The only read of ownerId.
     */
    public String getCheerTitle() {
        return ownerId;
    }

    public String getMasterTip() {
        return avatarUrl;
    }

    public int getCount() {
        return count;
    }

    /**
     * getCount and getMilkCount both return count; getMilkNum below gives the same value as text,
     * so 25 becomes "25".
     */
    public int getMilkCount() {
        return count;
    }

    /**
     * String.valueOf on an int never returns null, so a count that was never set gives "0".
     */
    public String getMilkNum() {
        return String.valueOf(count);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    // The season's end, shown after the start time.
    public long getEndTime() {
        // Reads updateTime, which the field comments mark as the season end, rather than endTime;
        // getUpdateTime returns the same value.
        return updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public ArrayList getTopList() {
        return topList;
    }

    public ArrayList getStarList() {
        return topList;
    }

    /**
     * Takes a typed list but stores it in the raw field; getTopList and getStarList both return
     * it.
     */
    public void setTopList(ArrayList<StarInfo> topList) {
        this.topList = topList;
    }

    public ArrayList getBottomList() {
        return bottomList;
    }

    /**
     * getBottomList and getMilkDarenList both return the fan ranking set by setBottomList.
     */
    public ArrayList getMilkDarenList() {
        return bottomList;
    }

    public void setBottomList(ArrayList bottomList) {
        this.bottomList = bottomList;
    }
}
