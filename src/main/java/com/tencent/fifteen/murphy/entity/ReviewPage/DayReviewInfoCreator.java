/*
 * Turns a Parcel back into a DayReviewInfo by reading its fields one by one, in the order
 * DayReviewInfo.writeToParcel writes them, and assigning them directly.
 */
package com.tencent.fifteen.murphy.entity.ReviewPage;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.fifteen.murphy.entity.WeatherInfo;

import java.util.ArrayList;

class DayReviewInfoCreator implements Parcelable.Creator<DayReviewInfo> {

    @Override
    public DayReviewInfo createFromParcel(Parcel source) {
        DayReviewInfo reviewInfo =  new DayReviewInfo();
        // A single readString fills the jump url, in the slot where writeToParcel calls
        // super.writeToParcel.
        reviewInfo.setJumpUrl(source.readString());
        reviewInfo.title = source.readString();
        reviewInfo.coverUrl = source.readString();
        reviewInfo.published = (source.readInt() == 1);
        reviewInfo.summary = source.readString();
        reviewInfo.date = source.readString();
        reviewInfo.duration = source.readString();
        reviewInfo.headline = source.readString();
        reviewInfo.extra = source.readString();
        // This class's loader is passed so readParcelable can load ReviewVideoInfo and WeatherInfo
        // by the class names stored with them.
        reviewInfo.video = (DayReviewInfo.ReviewVideoInfo) source.readParcelable(getClass().getClassLoader());
        reviewInfo.weather = (WeatherInfo) source.readParcelable(getClass().getClassLoader());
        // readList appends into an existing list, so a fresh one is created first.
        reviewInfo.tags = new ArrayList<String>();
        source.readList(reviewInfo.tags, getClass().getClassLoader());

        return reviewInfo;
    }

    @Override
    public DayReviewInfo[] newArray(int size) {
        return new DayReviewInfo[size];
    }
}
