/*
 * Restores HeadlineListInfo from a Parcel in two stages. The Parcel is first passed to the
 * HeadlineListInfo constructor, then this method reads total, offset and page size, the item list,
 * and one trailing parcelable.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

class HeadlineListInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    public HeadlineListInfo readFromParcel(Parcel in) {
        HeadlineListInfo headlineListInfo = new HeadlineListInfo(in);
        headlineListInfo.total = in.readInt();
        headlineListInfo.offset = in.readInt();
        headlineListInfo.pageSize = in.readInt();
        // readList fills an existing list, so items gets a new empty ArrayList before the call.
        headlineListInfo.items = new ArrayList();
        in.readList(headlineListInfo.items, getClass().getClassLoader());
        // the trailing parcelable is read but not kept
        in.readParcelable(getClass().getClassLoader());
        return headlineListInfo;
    }

    public HeadlineListInfo[] createArray(int size) {
        return new HeadlineListInfo[size];
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

}
