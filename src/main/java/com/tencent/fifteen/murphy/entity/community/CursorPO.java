/*
 * Holds one list's paging state and carries it through a Parcel as the cursor string followed by
 * hasMore as an int. Several getters and setters are aliases over the same two fields, so a value
 * set through one is seen through all of them.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Paging state of a list: the cursor of the next page and whether there is one.
 */
public class CursorPO implements Parcelable {

    public static final Parcelable.Creator CREATOR = new CursorPOCreator();

    String cursor;
    boolean hasMore;

    public CursorPO() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cursor);
        // hasMore travels as an int, 1 for true and 0 for false, after the cursor string; a reader
        // must take them in that same order.
        dest.writeInt(hasMore ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getNextCursor() {
        return cursor;
    }

    public String getPageContext() {
        return cursor;
    }

    public String getTitle() {
        return cursor;
    }

    public void setNext(String next) {
        this.cursor = next;
    }

    public boolean hasNext() {
        return hasMore;
    }

    public boolean hasNextPage() {
        return hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasNext(boolean hasNext) {
        this.hasMore = hasNext;
    }
}
