/*
 * Parcelable holder for one theme detail page: a position, the main post, further posts, a paging
 * cursor, title, content, timestamp, a has-more flag and share data. writeToParcel fixes the field
 * order that ThemeDetailListPOCreator.readFromParcel reads back, so the two must change together.
 * Fields are package-private so the creator can fill them directly.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.fifteen.murphy.entity.PostInfo;

import java.util.ArrayList;

public class ThemeDetailListPO implements Parcelable{

    /**
     * Android finds this Creator through the public static field named CREATOR when unparceling,
     * so the name must stay.
     */
    public static final Parcelable.Creator CREATOR = new ThemeDetailListPOCreator();

    int position;

    PostInfo postInfo;

    /**
     * Raw list; writeList needs each element to be a type Parcel can write, and the creator
     * restores elements with its own class loader.
     */
    ArrayList postList;

    CursorPO cursor;

    String title;

    String content;

    long timestamp;

    boolean hasMore;

    ShareInfo shareInfo;

    public ThemeDetailListPO() {
    }


    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public  long getTimestamp() {
        return timestamp;
    }

    public  void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public PostInfo getPostInfo() {
        return postInfo;
    }

    public void setPostInfo(PostInfo postInfo) {
        this.postInfo = postInfo;
    }

    public ArrayList getPostList() {
        return postList;
    }

    public void setPostList(ArrayList postList) {
        this.postList = postList;
    }

    public CursorPO getCursor() {
        return cursor;
    }

    public void setCursor(CursorPO cursor) {
        this.cursor = cursor;
    }


    /**
     * Returns 0, meaning the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeParcelable(postInfo, flags);
        dest.writeList(postList);
        dest.writeParcelable(cursor, flags);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(timestamp);
        // The boolean is written as 1 or 0, and the creator treats only 1 as true.
        dest.writeInt(hasMore ? 1 : 0);
        dest.writeParcelable(shareInfo, flags);
    }

}
