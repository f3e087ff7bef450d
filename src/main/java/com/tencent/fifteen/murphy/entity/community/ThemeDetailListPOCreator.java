/*
 * Restores ThemeDetailListPO from a Parcel in the same order ThemeDetailListPO.writeToParcel
 * writes it: position, post, post list, cursor, title, content, timestamp, has-more flag, share
 * info. Nested parcelables and list elements are loaded with this class's class loader.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.fifteen.murphy.entity.PostInfo;

import java.util.ArrayList;

class ThemeDetailListPOCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public ThemeDetailListPO readFromParcel(Parcel source){

        ThemeDetailListPO themeDetailListPO = new ThemeDetailListPO();
        themeDetailListPO.position = source.readInt();
        // A post written as null comes back as null, so postInfo may be null after this read.
        themeDetailListPO.postInfo = (PostInfo) source.readParcelable(getClass().getClassLoader());
        // readList appends to an existing list, so an empty list must be in place before the call.
        themeDetailListPO.postList = new ArrayList();
        source.readList(themeDetailListPO.postList,getClass().getClassLoader());
        themeDetailListPO.cursor = (CursorPO) source.readParcelable(getClass().getClassLoader());
        themeDetailListPO.title = source.readString();
        themeDetailListPO.content = source.readString();
        themeDetailListPO.timestamp = source.readLong();
        themeDetailListPO.hasMore = source.readInt() == 1;
        themeDetailListPO.shareInfo = (ShareInfo) source.readParcelable(getClass().getClassLoader());
        return themeDetailListPO;
    }

    public ThemeDetailListPO[] createArray(int size) {
        return new ThemeDetailListPO[size];
    }
}
