/*
 * Rebuilds a ResourceListItem from a Parcel, reading the ten values in the order
 * ResourceListItem.writeToParcel writes them.
 */
package com.tencent.fifteen.murphy.entity.dailyRank;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * 资源单元parcelable组件Creator
 *
 */
class ResourceListItemCreator implements Parcelable.Creator {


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
    public ResourceListItem parseFromParcel(Parcel in) {
        ResourceListItem data = new ResourceListItem();
        data.starid = in.readString();
        data.version = in.readInt();
        // Fills the empty lists made by ResourceListItem's field initialisers, since readList
        // appends rather than replaces. The class loader resolves any Parcelable items.
        in.readList(data.piclist, getClass().getClassLoader());
        data.isLoaded = in.readInt();
        in.readList(data.wordlist, getClass().getClassLoader());
        in.readList(data.flowerWordList, getClass().getClassLoader());
        in.readList(data.thunderWordList, getClass().getClassLoader());
        in.readList(data.rankWorkList, getClass().getClassLoader());
        data.zip = in.readString();
        // isUnziped is read last because it is written last; reading it earlier would take zip's
        // bytes as an int.
        data.isUnziped = in.readInt();

        return data;
    }

    /**
     * Returns a typed array so that newArray gives callers a ResourceListItem[] rather than an
     * Object[].
     */
    public ResourceListItem[] createArray(int size) {
        return new ResourceListItem[size];
    }
}
