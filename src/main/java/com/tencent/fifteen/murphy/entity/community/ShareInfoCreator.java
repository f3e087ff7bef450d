/*
 * Restores ShareInfo from a Parcel as four strings: header, subtitle, title and url, in that
 * order. The untyped Creator methods forward to the typed readFromParcel and createArray.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

class ShareInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    public ShareInfo readFromParcel(Parcel in) {
        ShareInfo sif = new ShareInfo();
        sif.header = in.readString();
        sif.subtitle = in.readString();
        sif.title = in.readString();
        sif.url = in.readString();
        return sif;
    }

    public ShareInfo[] createArray(int size) {
        return new ShareInfo[size];
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

}
