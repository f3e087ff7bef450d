/*
 * Holds one page of the community post list and passes it through a Parcel, with its creator held
 * in the separate CirclePostListCreator class. Field names differ from their contents, as the
 * field comments show, so the getters return the result code as getTotal, the blacklist flag as
 * isFinished and the posting stop time as getTimestamp. The pinned posts and the regular posts
 * travel as raw lists of PostInfo.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.fifteen.murphy.entity.PostInfo;

import java.util.ArrayList;

/**
 * One page of the community's post list: pinned posts (users), posts, the cursor, and whether
 * the user may post (blacklist, stop time).
 */
public class CirclePostList implements Parcelable {

    public static final Parcelable.Creator CREATOR = new CirclePostListCreator();

    private int total; // result code
    private ArrayList users; // pinned posts
    private ArrayList posts;
    private CursorPO cursor;
    private String lastId; // server time
    private boolean finished; // user is blacklisted
    private long timestamp; // user may not post until then

    public CirclePostList() {
    }

    /**
     * Package-private, so only classes in this package can call it; it reads in the same order
     * writeToParcel writes, and any mismatch shifts every later field.
     */
    CirclePostList(Parcel in) {
        total = in.readInt();
        // Both lists come back through PostInfo's class loader, and a list written as null stays
        // null.
        users = in.readArrayList(PostInfo.class.getClassLoader());
        posts = in.readArrayList(PostInfo.class.getClassLoader());
        // Returns null if no cursor was written.
        cursor = (CursorPO) in.readParcelable(CursorPO.class.getClassLoader());
        lastId = in.readString();
        finished = in.readInt() == 1;
        timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeList(users);
        dest.writeList(posts);
        dest.writeParcelable(cursor, flags);
        dest.writeString(lastId);
        // The blacklist flag travels as 1 or 0, and the constructor above treats only 1 as true.
        dest.writeInt(finished ? 1 : 0);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList getUsers() {
        return users;
    }

    public void setUsers(ArrayList<PostInfo> users) {
        this.users = users;
    }

    public ArrayList getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<PostInfo> posts) {
        this.posts = posts;
    }

    public CursorPO getCursor() {
        return cursor;
    }

    public void setCursor(CursorPO cursor) {
        this.cursor = cursor;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
