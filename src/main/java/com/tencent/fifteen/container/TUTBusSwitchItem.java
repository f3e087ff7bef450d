/*
 * Holds a switch name with a map of extras and makes it Parcelable. writeToParcel writes the name
 * and then the map, and CREATOR reads them back in that order.
 */
package com.tencent.fifteen.container;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class TUTBusSwitchItem implements Parcelable {
    public String switchName;
    public HashMap extras;

    public TUTBusSwitchItem() {
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public void setExtras(HashMap extras) {
        this.extras = extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(switchName);
        parcel.writeMap(extras);
    }
    /**
     * The Parcelable contract requires this public static CREATOR field, which the framework looks
     * up by name when it unparcels the class.
     */
    public static final Parcelable.Creator CREATOR = new SwitchItemCreator();

}
