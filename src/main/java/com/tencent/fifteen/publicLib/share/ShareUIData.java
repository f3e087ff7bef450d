/*
 * Describes how a share should be presented and carries those options across a Parcel as five
 * ints. ShareManager reads fullScreen to decide whether a type-104 share is sent at once, and
 * ShareSender reads floating to choose the message kind. ShareUIDataCreator reads the ints back in
 * the same order.
 */
package com.tencent.fifteen.publicLib.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * ClassName: ShareUIData 
 * Description: 分享的UI处理
 */
public class ShareUIData implements Parcelable {

	/**
	 * Each constant carries the int written to the Parcel; fromInt maps it back.
	 */
	public static enum UIType {

		Dialog(0), ActivityEdit(1);

		private final int value;

		private UIType(final int value) {

			this.value = value;
		}

		public int getValue() {

			return this.value;
		}

		public static UIType fromInt(final int value) {

			for (final UIType uiType : values()) {

				if (uiType.getValue() == value)
					return uiType;
			}

			// Any unknown value falls back to ActivityEdit; e.g. fromInt(7) returns ActivityEdit.
			return ActivityEdit;
		}
	}

	private final UIType uiType;

	private final boolean cancelable;

	private final boolean showHeader;

	private final boolean fullScreen;

	private final boolean floating;

	/**
	 * Four-argument form: floating is always false, so ShareSender builds a webpage or video
	 * message rather than an app-extend one.
	 */
	public ShareUIData(final UIType uiType, final boolean cancelable,
			final boolean showHeader, final boolean fullScreen) {
		super();
		this.uiType = uiType;
		this.cancelable = cancelable;
		this.showHeader = showHeader;
		this.fullScreen = fullScreen;
		this.floating = false;
	}

	public ShareUIData(final UIType uiType, final boolean cancelable,
			final boolean showHeader, final boolean fullScreen,
			final boolean floating) {
		super();
		this.uiType = uiType;
		this.cancelable = cancelable;
		this.showHeader = showHeader;
		this.fullScreen = fullScreen;
		this.floating = floating;
	}

	public boolean isFullScreen() {
		return this.fullScreen;
	}

	public boolean isFloating() {
		return this.floating;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Written order is uiType, cancelable, showHeader, fullScreen, floating; booleans become 1
		// or 0.
		dest.writeInt(uiType.getValue());
		dest.writeInt(cancelable ? 1 : 0);
		dest.writeInt(showHeader ? 1 : 0);
		dest.writeInt(fullScreen ? 1 : 0);
		dest.writeInt(floating ? 1 : 0);
	}

	public static final Parcelable.Creator CREATOR = new ShareUIDataCreator();

}
