/*
 * Holds one page of headlines together with its CursorPO: getHeadlines gives the items, and
 * getPageInfo gives the cursor that tells a caller whether another page exists. writeToParcel
 * writes four ints, then the item list, then the cursor as a Parcelable.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One page of the headline list: result code, day (offset), page size, the headlines and the
 * paging cursor.
 */
public class HeadlineListInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new HeadlineListInfoCreator();

    int code;
    int total;
    int offset; // day
    int pageSize;
    ArrayList items;
    CursorPO cursor;

    public HeadlineListInfo() {
    }

    /** Reads the part before the fields HeadlineListInfoCreator reads. */
    HeadlineListInfo(Parcel in) {
        code = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeInt(total);
        dest.writeInt(offset);
        dest.writeInt(pageSize);
        dest.writeList(items);
        // writeParcelable records the cursor's class name before its data, and a null cursor is
        // written as a null marker.
        dest.writeParcelable(cursor, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDay(int day) {
        this.offset = day;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Both this method and getHeadlineList return the stored list itself, so changes the caller
     * makes to it change this page.
     */
    public ArrayList getHeadlines() {
        return items;
    }

    public ArrayList getHeadlineList() {
        return items;
    }

    public void setItems(ArrayList<HeadlineListItemInfo> items) {
        this.items = items;
    }

    public CursorPO getPageInfo() {
        return cursor;
    }

    public void setCursor(CursorPO cursor) {
        this.cursor = cursor;
    }
}
