/*
 * Holds the town headline and extends BaseData, so its Parcel form is BaseData's data followed by
 * title, summary, count and url.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.fifteen.murphy.entity.BaseData;

/**
 * The town headline of the community page: title, date (summary), count, text (url) and link.
 */
public class HeadlineInfo extends BaseData {

    public static final Parcelable.Creator CREATOR = new HeadlineInfoCreator();

    String title;
    String summary;
    int count;
    String url; // the headline text

    public HeadlineInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first, so whatever rebuilds this object must read BaseData's part
        // before these four fields, in this order.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeInt(count);
        dest.writeString(url);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
