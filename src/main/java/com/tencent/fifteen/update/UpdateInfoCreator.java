/*
 * Rebuilds UpdateInfo objects from a Parcel; createFromParcel and newArray delegate to the typed
 * helpers below.
 */
package com.tencent.fifteen.update;

import android.os.Parcel;
import android.os.Parcelable;

class UpdateInfoCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel source) {
		return readUpdateInfo(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	public UpdateInfo readUpdateInfo(Parcel in){
		UpdateInfo info = new UpdateInfo();
		// Parcel reads are positional, so this sequence of two ints, nine strings and a final int
		// must match the order in which the fields are written.
		info.updateType = in.readInt();
		info.type = in.readInt();
		info.appVersionName = in.readString();
		info.appVersionDesc = in.readString();
		info.packageUri = in.readString();
		info.packageHash = in.readString();
		info.downloadSpeedLimit = in.readString();
		info.updateStyle = in.readString();
		info.marketId = in.readString();
		info.size = in.readString();
		info.title = in.readString();
		info.unixtime = in.readInt();
		return info;
	}
	public UpdateInfo[] createArray(int size) {
		return new UpdateInfo[size];
	}
}
