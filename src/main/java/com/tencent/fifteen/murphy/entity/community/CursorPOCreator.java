/*
 * Restores CursorPO paging state, a cursor string and a has-more flag, from a Parcel; the untyped
 * Creator methods forward to typed helpers.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

 class CursorPOCreator implements Parcelable.Creator{

     @Override
     public Object createFromParcel(Parcel source) {
         return readFromParcel(source);
     }

     public CursorPO readFromParcel(Parcel in) {
         CursorPO cursorPO = new CursorPO();
         // With a null Parcel this returns a CursorPO with default fields (null cursor, hasMore
         // false) instead of throwing.
         if (in != null) {
             cursorPO.cursor = in.readString();
             // Only an int of exactly 1 means more pages exist.
             cursorPO.hasMore = in.readInt() == 1;
         }
         return cursorPO;
     }

     public CursorPO[] createArray(int size) {
         return new CursorPO[size];
     }

     @Override
     public Object[] newArray(int size) {
         return createArray(size);
     }
 }
