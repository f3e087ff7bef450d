/*
 * Rebuilds MyMessagePageData from a parcel. It reads fields in the order writeToParcel writes them
 * and assigns them straight to the package-private fields.
 */
package com.tencent.fifteen.murphy.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

class MyMessagePageDataCreator implements Parcelable.Creator
{
    public Object createFromParcel(Parcel source)
    {
        return this.parsePageData(source);
    }

    public Object[] newArray(int size)
    {
        return this.newPageDataArray(size);
    }

    public MyMessagePageData parsePageData(Parcel source)
    {
        MyMessagePageData pageData = new MyMessagePageData();
        // The leading string is stored as the jump URL before the page's own fields are read.
        pageData.setJumpUrl(source.readString());
        pageData.title = source.readString();
        pageData.content = source.readString();
        // Only the value 1 counts as read; 0 or any other int gives false.
        pageData.read = source.readInt() == 1;
        pageData.messages = new ArrayList();
        // A new empty list is always created first, so messages is never null after parsing, even
        // if the list read has no entries. The class loader resolves Parcelable elements.
        source.readList(pageData.messages, this.getClass().getClassLoader());

        return pageData;
    }

    public MyMessagePageData[] newPageDataArray(int size)
    {
        return new MyMessagePageData[size];
    }
}
