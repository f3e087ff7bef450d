/*
 * Rebuilds CirclePostList objects from a Parcel for Android's parcel system. The untyped Creator
 * methods forward to typed helpers, and all field reading is left to the CirclePostList
 * constructor that takes the Parcel.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

class CirclePostListCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    public CirclePostList readFromParcel(Parcel in) {
        return new CirclePostList(in);
    }

    public CirclePostList[] createArray(int size) {
        return new CirclePostList[size];
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

}
