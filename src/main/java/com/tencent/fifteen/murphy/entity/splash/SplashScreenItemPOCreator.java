package com.tencent.fifteen.murphy.entity.splash;

import android.os.Parcel;
import android.os.Parcelable;

class SplashScreenItemPOCreator implements Parcelable.Creator
{
    public Object createFromParcel(Parcel dest)
    {
        return this.parsePO(dest);
    }

    public Object[] newArray(int size)
    {
        return this.newPOArray(size);
    }

    /**
     * Reads in the same order as SplashScreenItemPO.writeToParcel; readLong always gives a value,
     * so both times are non-null after parsing.
     */
    public SplashScreenItemPO parsePO(Parcel dest)
    {
        SplashScreenItemPO po = new SplashScreenItemPO();
        po.id = dest.readString();
        po.link = dest.readString();
        po.startTime = dest.readLong();
        po.endTime = dest.readLong();
        return po;
    }

    public SplashScreenItemPO[] newPOArray(int size)
    {
        return new SplashScreenItemPO[size];
    }
}
