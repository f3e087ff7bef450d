/*
 * Restores GuessVoteListItemInfo from a Parcel: title and subtitle strings, a count, three flags
 * stored as ints, a rank and a float score, read in one fixed sequence.
 */
package com.tencent.fifteen.murphy.entity.community;

import android.os.Parcel;
import android.os.Parcelable;

class GuessVoteListItemInfoCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	public GuessVoteListItemInfo readFromParcel(Parcel in) {
		GuessVoteListItemInfo guessVoteListItemInfo = new GuessVoteListItemInfo();
		guessVoteListItemInfo.title = in.readString();
		guessVoteListItemInfo.subtitle= in.readString();
		guessVoteListItemInfo.count = in.readInt();
		// Each flag is an int where only 1 means true. The selected, voted and expired reads must
		// stay at their positions among the numeric fields, or every later value is read from the
		// wrong slot.
		guessVoteListItemInfo.selected = in.readInt() == 1? true: false;
		guessVoteListItemInfo.voted = in.readInt() == 1? true: false;
		guessVoteListItemInfo.rank = in.readInt();
		guessVoteListItemInfo.score = in.readFloat();
		guessVoteListItemInfo.expired = in.readInt() == 1? true: false;

		return guessVoteListItemInfo;
	}

	public GuessVoteListItemInfo[] createArray(int size) {
		return new GuessVoteListItemInfo[size];
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

}
