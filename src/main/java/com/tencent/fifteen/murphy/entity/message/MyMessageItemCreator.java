/*
 * Builds MyMessageItem objects when they are unparceled. The untyped Parcelable.Creator methods
 * forward to typed helpers that read an item through MyMessageItem's Parcel constructor or
 * allocate an array.
 */
package com.tencent.fifteen.murphy.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

class MyMessageItemCreator implements Parcelable.Creator
{
    public Object createFromParcel(Parcel source)
    {
        return this.parseItem(source);
    }

    public Object[] newArray(int size)
    {
        return this.newItemArray(size);
    }

    public MyMessageItem parseItem(Parcel source)
    {
        return new MyMessageItem(source);
    }

    public MyMessageItem[] newItemArray(int size)
    {
        return new MyMessageItem[size];
    }
}
