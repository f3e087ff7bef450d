/*
 * Restores HeadlineInfo from a Parcel. The jump URL is the first value in the stream and is set
 * through its setter, while title, summary, count and url are assigned directly.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

class HeadlineInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    public HeadlineInfo readFromParcel(Parcel in) {
        HeadlineInfo headlineInfo = new HeadlineInfo();
        headlineInfo.setJumpUrl(in.readString());
        headlineInfo.title = in.readString();
        headlineInfo.summary = in.readString();
        // count is the only int in the sequence, read between two strings.
        headlineInfo.count = in.readInt();
        headlineInfo.url = in.readString();
        return headlineInfo;
    }

    public HeadlineInfo[] createArray(int size) {
        return new HeadlineInfo[size];
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

}
