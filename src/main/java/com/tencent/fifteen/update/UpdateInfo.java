package com.tencent.fifteen.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The version check's answer (UpdateLoader): updateType 1 means no update, otherwise the package
 * to fetch and how to prompt for it. Travels to VersionUpdateService and the install prompt as
 * the "response" extra.
 */
public class UpdateInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new UpdateInfoCreator();

    public int updateType;
    public int type;
    public String appVersionName;
    public String appVersionDesc;
    public String packageUri;
    public String packageHash;
    public String downloadSpeedLimit;
    public String updateStyle;
    public String marketId;
    public String size;
    public String title;
    public int unixtime;

    @Override
    public int describeContents() {
        return 0;
    }

    // Same order as UpdateInfoCreator reads.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(updateType);
        dest.writeInt(type);
        dest.writeString(appVersionName);
        dest.writeString(appVersionDesc);
        dest.writeString(packageUri);
        dest.writeString(packageHash);
        dest.writeString(downloadSpeedLimit);
        dest.writeString(updateStyle);
        dest.writeString(marketId);
        dest.writeString(size);
        dest.writeString(title);
        dest.writeInt(unixtime);
    }
}
