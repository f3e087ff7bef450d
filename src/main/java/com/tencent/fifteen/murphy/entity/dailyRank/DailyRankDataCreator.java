/*
 * Rebuilds DailyRankData from a Parcel by reading the resource value and then the rank list into
 * the new object's list.
 */
package com.tencent.fifteen.murphy.entity.dailyRank;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页日榜parcelable组件Creator
 *
 */

class DailyRankDataCreator implements Parcelable.Creator {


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
    public DailyRankData parseFromParcel(Parcel in) {
        DailyRankData data = new DailyRankData();
        data.resource = (ResourceListItem)in.readValue(getClass().getClassLoader());
        // readList appends into the list it is given, so this relies on DailyRankData starting
        // list as an empty ArrayList; the class loader is used to resolve Parcelable items.
        in.readList(data.list, getClass().getClassLoader());

        return data;
    }

    public DailyRankData[] createArray(int size) {
        return new DailyRankData[size];
    }
}
