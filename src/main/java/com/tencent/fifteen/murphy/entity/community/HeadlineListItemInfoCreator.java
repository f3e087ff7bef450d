/*
 * Restores HeadlineListItemInfo from a Parcel: text fields, a timestamp and a duration as longs,
 * the author as a nested CircleUserInfo, and a read flag.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

class HeadlineListItemInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    public HeadlineListItemInfo readFromParcel(Parcel in) {
        HeadlineListItemInfo headlineListItemInfo = new HeadlineListItemInfo();
        headlineListItemInfo.title = in.readString();
        headlineListItemInfo.content = in.readString();
        headlineListItemInfo.time = in.readString();
        headlineListItemInfo.author = in.readString();
        // timestamp and duration are longs interleaved with strings, and each must be read with
        // readLong to keep later reads aligned.
        headlineListItemInfo.timestamp = in.readLong();
        headlineListItemInfo.imageUrl = in.readString();
        headlineListItemInfo.duration = in.readLong();
        headlineListItemInfo.link = in.readString();
        headlineListItemInfo.category = in.readString();
        headlineListItemInfo.user =
                (CircleUserInfo) in.readParcelable(getClass().getClassLoader());
        // Unlike the sibling creators, any nonzero int counts as true here, not only 1.
        headlineListItemInfo.read = in.readInt() != 0;
        return headlineListItemInfo;
    }

    public HeadlineListItemInfo[] createArray(int size) {
        return new HeadlineListItemInfo[size];
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

}
