/*
 * Holds the user-center page and passes it through a Parcel as name, then count, then the row
 * list.
 */
package com.tencent.fifteen.murphy.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The user-center page: title, passport state (count) and the module rows.
 */
public class UserCenterData implements Parcelable {

    public static final Parcelable.Creator<UserCenterData> CREATOR = new Parcelable.Creator<UserCenterData>() {
        @Override
        public UserCenterData createFromParcel(Parcel in) {
            UserCenterData data = new UserCenterData();
            data.name = in.readString();
            data.count = in.readInt();
            // readArrayList rebuilds each row through the UserCenterListItem class loader; a null
            // list written by writeList comes back as null.
            data.items = in.readArrayList(UserCenterListItem.class.getClassLoader());
            return data;
        }

        @Override
        public UserCenterData[] newArray(int size) {
            return new UserCenterData[size];
        }
    };

    private String name;
    private int count; // passport
    /**
     * Raw list whose rows the reader loads with the UserCenterListItem class loader.
     */
    private ArrayList items;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList getItems() {
        return items;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }
}
