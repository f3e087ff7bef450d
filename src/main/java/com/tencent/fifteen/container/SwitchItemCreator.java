/*
 * Rebuilds TUTBusSwitchItem objects from a Parcel. It reads the switch name first and then the
 * extras map, the same order writeToParcel uses, and newArray returns a typed array of the
 * requested size.
 */
package com.tencent.fifteen.container;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

class SwitchItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        TUTBusSwitchItem item = new TUTBusSwitchItem();
        item.setSwitchName(parcel.readString());
        item.setExtras(parcel.readHashMap(HashMap.class.getClassLoader()));
        return item;
    }

    @Override
    public Object[] newArray(int i) {
        return new TUTBusSwitchItem[i];
    }
}
