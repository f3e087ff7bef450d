/*
 * Rebuilds StarInfo from a Parcel by handing the Parcel to StarInfo's own constructor; newArray
 * forwards to the typed createArray.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

class StarInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    public StarInfo readFromParcel(Parcel in) {
        return new StarInfo(in);
    }

    public StarInfo[] createArray(int size) {
        return new StarInfo[size];
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

}
