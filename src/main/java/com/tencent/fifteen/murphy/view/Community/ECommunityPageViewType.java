/*
 * Four page view types, each carrying an int code from 0 to 3.
 */
package com.tencent.fifteen.murphy.view.Community;

public enum ECommunityPageViewType {
	TYPE_RESIDENTS(0), TYPE_MY_TASK(1), TYPE_CIRCLE_HOT_COMMENTS(2), TYPE_TITLE_GROUP(3);
	private int value = 0;

	private ECommunityPageViewType(int value) {
		this.value = value;
	}

	/**
	 * Turns a code back into its constant; codes outside 0–3 give null. This overloads, and does
	 * not replace, the String valueOf.
	 */
	public static ECommunityPageViewType valueOf(int value) {
		switch (value) {
		case 0:
			return TYPE_RESIDENTS;
		case 1:
			return TYPE_MY_TASK;
		case 2:
			return TYPE_CIRCLE_HOT_COMMENTS;
		case 3:
			return TYPE_TITLE_GROUP;
		default:
			return null;
		}
	}
}
