/*
 * Rebuilds GuardsData from a Parcel by reading the star id and then the guard list into a new
 * ArrayList.
 */
package com.tencent.fifteen.murphy.entity.dailyRank;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 守护榜parcelable组件Creator
 *
 */
class GuardsDataCreator implements Parcelable.Creator {


    public Object createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * 从序列化组件读取数据
     * @param in
     * @return
     */
    public GuardsData parseFromParcel(Parcel in) {
        GuardsData data = new GuardsData();
        data.starid = in.readString();
        // guardList starts out null in GuardsData, and readList only adds to the list it is given,
        // so a fresh ArrayList has to be made first.
        data.guardList = new ArrayList();
        in.readList(data.guardList, getClass().getClassLoader());

        return data;
    }

    public GuardsData[] createArray(int size) {
        return new GuardsData[size];
    }
}
