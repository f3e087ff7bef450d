/*
 * Creator for ShareData: it makes an empty ShareData and fills it through its setters. Each value
 * is read in the exact order ShareData.writeToParcel wrote it, so both lists must stay in step.
 */
package com.tencent.fifteen.publicLib.share;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

class ShareDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {

		return parseShareData(source);
	}

	@Override
	public Object[] newArray(int size) {

		return newShareDataArray(size);
	}

	public ShareData parseShareData(final Parcel in) {

		final ShareData shareData = new ShareData();
		shareData.setTitle(in.readString());
		shareData.setSummary(in.readString());
		shareData.setUrl(in.readString());
		// The ShareData class loader lets the list's Picture entries be rebuilt through
		// Picture.CREATOR.
		final ArrayList list = in.readArrayList(ShareData.class
				.getClassLoader());
		shareData.setPictures(list);
		shareData.setContent(in.readString());
		// Only 1 counts as true, matching the 1/0 written for flag.
		shareData.setFlag(in.readInt() == 1);
		shareData.setIconRes(in.readInt());
		shareData.setVideoUrl(in.readString());
		shareData.setExtra(in.readString());
		shareData.setType(in.readInt());
		shareData.setTags(in.readArrayList(ShareData.class
				.getClassLoader()));

		return shareData;
	}

	public ShareData[] newShareDataArray(int size) {

		return new ShareData[size];
	}
}
