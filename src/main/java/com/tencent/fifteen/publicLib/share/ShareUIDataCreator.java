/*
 * Creator for ShareUIData: it reads the UI type and four flags in the order
 * ShareUIData.writeToParcel wrote them, then calls the five-argument constructor.
 */
package com.tencent.fifteen.publicLib.share;

import android.os.Parcel;
import android.os.Parcelable;

class ShareUIDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {

		return parseShareUIData(source);
	}

	@Override
	public Object[] newArray(int size) {

		return newShareUIDataArray(size);
	}

	public ShareUIData parseShareUIData(final Parcel in) {

		// Any unknown type number becomes ActivityEdit through fromInt. Each flag is true only
		// when its int is exactly 1.
		final ShareUIData.UIType uiType = ShareUIData.UIType.fromInt(in
				.readInt());
		final boolean cancelable = in.readInt() == 1;
		final boolean showHeader = in.readInt() == 1;
		final boolean fullScreen = in.readInt() == 1;
		final boolean floating = in.readInt() == 1;
		return new ShareUIData(uiType, cancelable, showHeader, fullScreen,
				floating);
	}

	public ShareUIData[] newShareUIDataArray(int size) {

		return new ShareUIData[size];
	}
}
