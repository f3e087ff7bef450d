/*
 * Rebuilds a BannerInfo from a Parcel by delegating to its Parcel constructor, and allocates
 * arrays of the requested size.
 */
package com.tencent.fifteen.murphy.entity.ReviewPage;

import android.os.Parcel;
import android.os.Parcelable;

class BannerInfoCreator implements Parcelable.Creator<BannerInfo> {

    @Override
    public BannerInfo createFromParcel(Parcel source) {
        return new BannerInfo(source);
    }

    @Override
    public BannerInfo[] newArray(int size) {
        return new BannerInfo[size];
    }
}
