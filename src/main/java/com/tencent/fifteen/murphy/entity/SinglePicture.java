/*
 * Holds the two URLs of one post picture and carries them through a Parcel, written and read back
 * as smallUrl then bigUrl.
 */
package com.tencent.fifteen.murphy.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a post: the smallest size for the thumbnail, the largest for the full view.
 */
public class SinglePicture implements Parcelable {

    public static final Parcelable.Creator<SinglePicture> CREATOR = new Parcelable.Creator<SinglePicture>() {
        @Override
        public SinglePicture createFromParcel(Parcel in) {
            // Fills the fields directly, in the order writeToParcel writes them; reordering either
            // side would silently swap the thumbnail and full-size URLs, since both are strings.
            SinglePicture picture = new SinglePicture();
            picture.smallUrl = in.readString();
            picture.bigUrl = in.readString();
            return picture;
        }

        @Override
        public SinglePicture[] newArray(int size) {
            return new SinglePicture[size];
        }
    };

    private String smallUrl;
    private String bigUrl;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(smallUrl);
        dest.writeString(bigUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getThumbUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    /**
     * getImageFrom and getUrl both return bigUrl, and only setBigUrl writes it.
     */
    public String getImageFrom() {
        return bigUrl;
    }

    public String getUrl() {
        return bigUrl;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }
}
