/*
 * Holds one headline row (its day group, text, praise and reply counts, topic id, URL and user)
 * and writes all eleven values to a Parcel in declaration order. Several fields carry data other
 * than their names suggest, as the notes beside them show, so match fields by those notes and not
 * by name.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One headline of the headline list. Fields are package-private for HeadlineListItemInfoCreator,
 * which reads them in the order writeToParcel writes them.
 */
public class HeadlineListItemInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new HeadlineListItemInfoCreator();

    String title; // group (day) name
    String content; // headline title
    String time; // headline text
    String author; // original praise count
    long timestamp; // praises
    String imageUrl; // original reply count
    long duration; // replies
    String link; // topic id
    String category; // URL
    CircleUserInfo user;
    boolean read; // first of its group

    public HeadlineListItemInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(time);
        dest.writeString(author);
        dest.writeLong(timestamp);
        dest.writeString(imageUrl);
        dest.writeLong(duration);
        dest.writeString(link);
        dest.writeString(category);
        // The user goes in as a nested Parcelable with its class name first, so the reading side
        // needs a class loader that can find CircleUserInfo; a null user is written as a null
        // marker.
        dest.writeParcelable(user, flags);
        // read comes last and travels as an int, 1 for true and 0 for false.
        dest.writeInt(read ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Returns the praise count, which is kept as a long in timestamp; the server's original string
     * form is stored separately through setAuthor.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public CircleUserInfo getUser() {
        return user;
    }

    public void setUser(CircleUserInfo user) {
        this.user = user;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
