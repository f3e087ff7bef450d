/*
 * Vote list row types, each with a fixed int code from 0 to 4 for converting to and from plain
 * ints.
 */
package com.tencent.fifteen.murphy.view.Community.vote;

import com.tencent.fifteen.murphy.view.ViewTyped;

public enum EVoteViewType implements ViewTyped {
	VOTETITLE(0), VOTECONTENT(1),VOTECOMPLETEVIEW(2), COMMENTTITLE(3), COMMENT_ITEM(4);
	private int value = 0;

	private EVoteViewType(int value) {
		this.value = value;
	}

	/**
	 * The reverse of toInt; codes outside 0 to 4 return null.
	 */
	public static EVoteViewType valueOf(int value) {
		switch (value) {
		case 0:
			return VOTETITLE;
		case 1:

			return VOTECONTENT;
		case 2:
			return VOTECOMPLETEVIEW;
		case 3:
			return COMMENTTITLE;
		case 4:
			return COMMENT_ITEM;
		default:
			return null;
		}
	}

	public static int toInt(EVoteViewType type) {
		return type.value;
	}

	@Override
	public EVoteViewType getViewType() {
		
		// Each constant is its own view type.
		return this;
	}
}
