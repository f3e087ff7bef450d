/*
 * Gives four list and item types for video lists int codes 0 to 3, which valueOf(int) and toInt
 * convert both ways. These codes differ from the same-named constants of EDetailViewType; for
 * example, WEEK_PLAN_LIST is 0 here and 9 there.
 */
package com.tencent.fifteen.murphy.view.videodetail;

import com.tencent.fifteen.murphy.view.ViewTyped;

public enum EVideoListViewType implements ViewTyped {
	
	WEEK_PLAN_LIST(0),
	WEEK_PLAN_LIST_ITEM(1),
	FLOWER_VIDEO_LIST(2),
	FLOWER_VIDEO_LIST_ITEM(3);
	
	private int value=0;


    private EVideoListViewType(int value) {

        this.value=value;

    }

    /**
     * Any code outside 0 to 3 returns null.
     */
    public static EVideoListViewType valueOf(int value) {

    	EVideoListViewType code;
        switch (value) {
	        case 0:
	        	code = WEEK_PLAN_LIST;
	            break;
	        case 1:
	        	code = WEEK_PLAN_LIST_ITEM;
	            break;
            case 2:
            	code = FLOWER_VIDEO_LIST;
                break;
            case 3:
            	code = FLOWER_VIDEO_LIST_ITEM;
                break;
            default:
            	code = null;
        }

        return code;

    }
    
    public static int toInt(EVideoListViewType code) {

    	return code.value;

    }

	@Override
	public EVideoListViewType getViewType() {
		return this;
	}

}
