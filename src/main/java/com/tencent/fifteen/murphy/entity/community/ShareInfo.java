/*
 * Holds what a share shows and writes its four strings to a Parcel in the order header, subtitle,
 * title, url, which ShareInfoCreator has to follow. The fields are public and also have several
 * alias accessors, so every path reaches the same four values.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a share shows: picture (header), title, subtitle and the shared link.
 */
public class ShareInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ShareInfoCreator();

    public String header; // picture URL
    public String subtitle;
    public String title;
    public String url;

    public ShareInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(header);
        dest.writeString(subtitle);
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getHeader() {
        return header;
    }

    public String getImageUrl() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * setHeader, setPic and setPicUrl all store into header, so whichever is called last decides
     * the picture.
     */
    public void setPic(String pic) {
        this.header = pic;
    }

    public void setPicUrl(String picUrl) {
        this.header = picUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSummary() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * getUrl and getTargetUrl both read the same url field.
     */
    public String getTargetUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
