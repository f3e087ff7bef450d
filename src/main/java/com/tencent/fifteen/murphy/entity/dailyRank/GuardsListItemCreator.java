/*
 * Rebuilds a GuardsListItem from a Parcel, four strings at a time.
 */
package com.tencent.fifteen.murphy.entity.dailyRank;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 守护榜列表单元parcelable组件creator
 *
 */
class GuardsListItemCreator implements Parcelable.Creator {


    public Object createFromParcel(Parcel source) {
        return parseFromParcel(source);
    }

    public Object[] newArray(int size) {
        return createArray(size);
    }

    public GuardsListItem parseFromParcel(Parcel in) {
        GuardsListItem data = new GuardsListItem();
		// Reads milkid, name, milk and pic, which is GuardsListItem.writeToParcel's order and not
		// the field declaration order; both methods must change together.
		data.milkid = in.readString();
        data.name = in.readString();
        data.milk = in.readString();
        data.pic = in.readString();
        return data;
    }

    public GuardsListItem[] createArray(int size) {
        return new GuardsListItem[size];
    }
}
