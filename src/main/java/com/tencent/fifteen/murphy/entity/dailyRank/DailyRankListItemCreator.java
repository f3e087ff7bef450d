/*
 * Rebuilds a DailyRankListItem from a Parcel by reading nine strings in exactly the order
 * DailyRankListItem.writeToParcel writes them.
 */
package com.tencent.fifteen.murphy.entity.dailyRank;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页日榜列表单元parcelable组件Creator
 *
 */
class DailyRankListItemCreator implements Parcelable.Creator {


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
    public DailyRankListItem parseFromParcel(Parcel in) {
        DailyRankListItem data = new DailyRankListItem();
        data.name = in.readString();
        data.headPic = in.readString();
        // Goes through setLink rather than the field so that jumpUrl is set to the same link as
        // well.
        data.setLink(in.readString());
        data.tag = in.readString();
        data.subtitle = in.readString();
        data.score = in.readString();
        // rank is read before heat here, matching the write order rather than the field
        // declaration order; swapping the two lines would put each value into the other field.
        data.rank = in.readString();
        data.heat = in.readString();
        data.starId = in.readString();
        
        return data;
    }

    public DailyRankListItem[] createArray(int size) {
        return new DailyRankListItem[size];
    }
}
