/*
 * Maps each review-page row kind to a fixed integer code and back, so the int can be stored and
 * the enum recovered later with valueOf.
 */
package com.tencent.fifteen.murphy.view.reviewpage;

import com.tencent.fifteen.murphy.view.ViewTyped;

public enum EReviewPageViewType implements ViewTyped {
	BANNER(0),
	DAY_REVIEW(1),
	VIDEO_HIGHLIGHT_ITEM(2),
	BANNER_ITEM(3);	
	private int value = 0;
	private EReviewPageViewType(int value) {
		this.value = value;
	}

    /**
     * Reverses toInt for codes 0 to 3; any other code returns null, so callers must check before
     * switching on the result.
     */
    public static EReviewPageViewType valueOf(int value) {
        switch (value) {
        case 0:
            return BANNER;
        case 1:
        	return DAY_REVIEW;
        case 2:
        	return VIDEO_HIGHLIGHT_ITEM;
        case 3:
        	return BANNER_ITEM;
        default:
            return null;
        }
    }

    public static int toInt(EReviewPageViewType type) {
        return type.value;
    }

	@Override
	public EReviewPageViewType getViewType() {
		return this;
	}
}
