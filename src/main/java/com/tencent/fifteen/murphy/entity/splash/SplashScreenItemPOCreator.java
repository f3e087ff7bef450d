/*
 * Rebuilds SplashScreenItemPO from a parcel. It reads fields in the order writeToParcel writes
 * them and assigns them straight to the package-private fields.
 */
package com.tencent.fifteen.murphy.entity.splash;

import android.os.Parcel;
import android.os.Parcelable;

class SplashScreenItemPOCreator implements Parcelable.Creator
{
    public Object createFromParcel(Parcel source)
    {
        return this.parsePO(source);
    }

    public Object[] newArray(int size)
    {
        return this.newPOArray(size);
    }

    public SplashScreenItemPO parsePO(Parcel source)
    {
        SplashScreenItemPO po = new SplashScreenItemPO();
        po.id = source.readString();
        po.link = source.readString();
        // The read longs are autoboxed, so both times are non-null after parsing.
        po.startTime = source.readLong();
        po.endTime = source.readLong();
        return po;
    }

    public SplashScreenItemPO[] newPOArray(int size)
    {
        return new SplashScreenItemPO[size];
    }
}
