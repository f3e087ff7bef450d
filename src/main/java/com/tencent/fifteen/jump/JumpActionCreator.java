/*
 * Rebuilds JumpAction objects from a Parcel through the JumpAction(Parcel) constructor, and
 * allocates empty arrays of them; the two Creator methods only forward to newJumpAction and
 * newJumpActionArray.
 */
package com.tencent.fifteen.jump;

import android.os.Parcel;
import android.os.Parcelable;

class JumpActionCreator implements Parcelable.Creator {
	public JumpAction createFromParcel(Parcel src) {
		return newJumpAction(src);
	}

	public JumpAction[] newArray(int size) {
		return newJumpActionArray(size);
	}

	public JumpAction newJumpAction(Parcel src) {
		return new JumpAction(src);
	}

	public JumpAction[] newJumpActionArray(int size) {
		return new JumpAction[size];
	}
}
