package com.tencent.fifteen.murphy.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds MyMessageItem from a Parcel through its Parcel constructor, which sets the read order.
 */
class MyMessageItemCreator implements Parcelable.Creator
{
    public Object createFromParcel(Parcel dest)
    {
        return this.parseItem(dest);
    }

    public Object[] newArray(int size)
    {
        return this.newItemArray(size);
    }

    public MyMessageItem parseItem(Parcel dest)
    {
        return new MyMessageItem(dest);
    }

    public MyMessageItem[] newItemArray(int size)
    {
        return new MyMessageItem[size];
    }
}
