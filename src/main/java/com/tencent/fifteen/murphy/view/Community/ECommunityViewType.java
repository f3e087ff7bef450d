/*
 * Community list view types with int codes, usable wherever a ViewTyped is expected.
 */
package com.tencent.fifteen.murphy.view.Community;

import com.tencent.fifteen.murphy.view.ViewTyped;

public enum ECommunityViewType implements ViewTyped{
	RESIDENT_VIEW(0),
	TOWN_HEADLINE(1),
	MY_TASK_VIEW(2),
	HOT_TOPIC(3),
    GROUP_TITLE(4);
	private int value = 0;

    /**
     * Codes 0–4 follow declaration order, so valueOf(toInt(t)) returns t for every constant. Any
     * other code returns null.
     */
    public static ECommunityViewType valueOf(int value){
        switch (value) {
            case 0:
                return RESIDENT_VIEW;
            case 1:
                return TOWN_HEADLINE;
            case 2:
                return MY_TASK_VIEW;
            case 3:
                return HOT_TOPIC;
            case 4:
                return GROUP_TITLE;
            default:
                return null;
        }
    }

    /**
     * type must be non-null, or reading its value throws NullPointerException.
     */
    public static int toInt(ECommunityViewType type){
        return type.value;
    }
	private ECommunityViewType(int value) {
		this.value = value;
	}
    /**
     * Returns the constant itself to meet the ViewTyped contract.
     */
    @Override
    public ECommunityViewType getViewType(){
        return this;
    }
}
