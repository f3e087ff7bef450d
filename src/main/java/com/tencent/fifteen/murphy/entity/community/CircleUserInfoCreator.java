/*
 * Restores CircleUserInfo objects from a Parcel by reading each field in turn. The untyped
 * createFromParcel and newArray forward to the typed readFromParcel and createArray.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

class CircleUserInfoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    public CircleUserInfo readFromParcel(Parcel in) {
        // A Parcel has no field names, so values must be read in exactly the order and types they
        // were written; swapping two reads shifts every later field into the wrong slot.
        CircleUserInfo cui = new CircleUserInfo();
        cui.id = in.readString();
        cui.nickname = in.readString();
        cui.avatar = in.readString();
        cui.signature = in.readString();
        cui.gender  = in.readInt();
        cui.city  = in.readString();
        cui.location = in.readString();
        cui.birthday = in.readString();
        // The boolean travels as an int, and only 1 maps to true, so 0 or any other value gives
        // false.
        cui.verified = (in.readInt() == 1 ? true: false);
        cui.bio = in.readString();
        cui.website = in.readString();
        cui.followers  = in.readInt();
        cui.following  = in.readInt();
        cui.background = in.readString();
        cui.upNum = in.readInt();
        return cui;
    }

    public CircleUserInfo[] createArray(int size) {
        return new CircleUserInfo[size];
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

}
