/*
 * Rebuilds a ReviewPageInfo by reading the banner list and then the day list, as writeToParcel
 * wrote them.
 */
package com.tencent.fifteen.murphy.entity.ReviewPage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

class ReviewPageInfoCreator implements Parcelable.Creator<ReviewPageInfo> {

    @Override
    public ReviewPageInfo createFromParcel(Parcel source) {
        ReviewPageInfo info = new ReviewPageInfo();
        // readList appends into the list it is given, so each list is allocated before it is read.
        info.banners = new ArrayList<BannerInfo>();
        source.readList(info.banners, getClass().getClassLoader());
        info.days = new ArrayList<DayReviewInfo>();
        source.readList(info.days, getClass().getClassLoader());

        return info;
    }

    @Override
    public ReviewPageInfo[] newArray(int size) {
        return new ReviewPageInfo[size];
    }
}
