package com.tencent.fifteen.murphy.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the page entities: the jump URL a row opens. Subclasses write their own fields after
 * this part; their creators read it back as one string.
 */
public class BaseData implements Parcelable {

    protected String jumpUrl;

    public BaseData() {
    }

    public BaseData(Parcel in) {
        jumpUrl = in.readString();
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jumpUrl);
    }
}
