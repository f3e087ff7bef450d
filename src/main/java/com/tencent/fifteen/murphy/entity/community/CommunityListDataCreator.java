/*
 * Rebuilds CommunityListData from a Parcel for Android's parcel system, handing all field reads to
 * the CommunityListData constructor that takes the Parcel. newArray forwards to the typed
 * createArray.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

class CommunityListDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    public CommunityListData readFromParcel(Parcel in) {
        return new CommunityListData(in);
    }

    public CommunityListData[] createArray(int size) {
        return new CommunityListData[size];
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

}
