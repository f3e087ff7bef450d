/*
 * Rebuilds ResourceData from a Parcel by reading the winner's id and head picture and then the
 * resource list.
 */
package com.tencent.fifteen.murphy.entity.dailyRank;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 资源parcelable组件creator
 *
 */
class ResourceDataCreator implements Parcelable.Creator {


    public Object createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * 从序列化组件中读取数据
     * @param in
     * @return
     */
    public ResourceData parseFromParcel(Parcel in) {
        ResourceData data = new ResourceData();
        data.winStarid = in.readString();
        data.winHeadpic = in.readString();
        // resourceList starts out null in ResourceData, and readList appends to an existing list,
        // so an empty ArrayList must exist before the read.
        data.resourceList = new ArrayList();
        in.readList(data.resourceList, getClass().getClassLoader());

        return data;
    }

    public ResourceData[] createArray(int size) {
        return new ResourceData[size];
    }
}
