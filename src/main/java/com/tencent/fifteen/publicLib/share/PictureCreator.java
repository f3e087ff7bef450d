/*
 * Rebuilds a ShareData.Picture from a Parcel by reading url and then thumbUrl, the same order
 * Picture.writeToParcel writes them. It also makes typed arrays for the Parcelable machinery.
 */
package com.tencent.fifteen.publicLib.share;

import android.os.Parcel;
import android.os.Parcelable;

class PictureCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {

		return parsePicture(source);
	}

	@Override
	public Object[] newArray(int size) {

		return newPictureArray(size);
	}

	/**
	 * A Parcel read consumes values in sequence, so swapping these two reads would swap url and
	 * thumbUrl.
	 */
	public ShareData.Picture parsePicture(final Parcel in) {

		final String url = in.readString();
		final String thumbUrl = in.readString();
		return new ShareData.Picture(url, thumbUrl);
	}

	public ShareData.Picture[] newPictureArray(int size) {

		return new ShareData.Picture[size];
	}
}
