/*
 * Rebuilds a DayReviewInfo.ReviewVideoInfo from a Parcel; readParcelable calls it when a day
 * review's nested video is read.
 */
package com.tencent.fifteen.murphy.entity.ReviewPage;

import android.os.Parcel;
import android.os.Parcelable;

class ReviewVideoInfoCreator implements Parcelable.Creator<DayReviewInfo.ReviewVideoInfo> {

    @Override
    public DayReviewInfo.ReviewVideoInfo createFromParcel(Parcel source) {
        DayReviewInfo.ReviewVideoInfo videoInfo = new DayReviewInfo.ReviewVideoInfo();
        // Reads the jump url first, in the place of super.writeToParcel, then the six strings in
        // writeToParcel's order; this class can set the fields only because they are
        // package-private.
        videoInfo.setJumpUrl(source.readString());
        videoInfo.vid = source.readString();
        videoInfo.title = source.readString();
        videoInfo.cover = source.readString();
        videoInfo.url = source.readString();
        videoInfo.desc = source.readString();
        videoInfo.date = source.readString();
        return videoInfo;
    }

    @Override
    public DayReviewInfo.ReviewVideoInfo[] newArray(int size) {
        return new DayReviewInfo.ReviewVideoInfo[size];
    }
}
