/*
 * Lists the kinds of views and clicks on the video detail page, each with an int code. The codes
 * follow declaration order from 0 to 16. valueOf(int) and toInt convert between a constant and its
 * code. getViewType returns the constant itself, so any constant can be passed where a ViewTyped
 * is expected.
 */
package com.tencent.fifteen.murphy.view.videodetail;

import com.tencent.fifteen.murphy.view.ViewTyped;

public enum EDetailViewType implements ViewTyped {

	STAR_LIST(0),
	STAR_LIST_ITEM(1),
	DAY_LIST(2),
	DAY_LIST_ITEM(3),
	TOPIC_EDIT(4),
	COMMENT_ITEM(5),
	COMMENT_LOADING(6),
	FLOWER_VIDEO_LIST(7),
	FLOWER_VIDEO_LIST_ITEM(8),
	WEEK_PLAN_LIST(9),
	WEEK_PLAN_LIST_ITEM(10),
	DAY_LIST_TITLE(11),
	FLOWER_VIDEO_LIST_TITLE(12),
	WEEK_PLAN_LIST_TITLE(13),
	STAR_LIST_TITLE_MILK(14),
	TOPIC_PARISE(15),
	DAY_PLAN_LIST(16);
	
	
	
	/**
	 * This code is the one toInt returns, and the switch in valueOf(int) must map it back. A new
	 * constant needs both its constructor argument and a case there.
	 */
	private int value=0;


    private EDetailViewType(int value) {

        this.value=value;

    }

    /**
     * This overload sits beside the built-in valueOf(String). A code with no case, such as 17 or
     * -1, returns null.
     */
    public static EDetailViewType valueOf(int value) {

    	EDetailViewType code;
        switch (value) {
	        case 0:
	        	code = STAR_LIST;
	            break;
	        case 1:
	        	code = STAR_LIST_ITEM;
	            break;
            case 2:
            	code = DAY_LIST;
                break;
            case 3:
            	code = DAY_LIST_ITEM;
                break;
            case 4:
            	code = TOPIC_EDIT;
                break;

            case 5:
            	code = COMMENT_ITEM;
            	break;
            case 6:
            	code = COMMENT_LOADING;
            	break;
            case 7:
            	code = FLOWER_VIDEO_LIST;
            	break;
            case 8:
            	code = FLOWER_VIDEO_LIST_ITEM;
            	break;
            case 9:
            	code = WEEK_PLAN_LIST;
            	break;
            case 10:
            	code = WEEK_PLAN_LIST_ITEM;
            	break;
            case 11:
            	code = DAY_LIST_TITLE;
            	break;
            case 12:
            	code = FLOWER_VIDEO_LIST_TITLE;
            	break;
            case 13:
            	code = WEEK_PLAN_LIST_TITLE;
            	break;
            case 14:
            	code = STAR_LIST_TITLE_MILK;
            	break;
            case 15:
            	code = TOPIC_PARISE;
            	break;
            case 16:
            	code = DAY_PLAN_LIST;
            	break;
            default:
            	code = null;
        }

        return code;

    }
    
    /**
     * A null argument throws NullPointerException.
     */
    public static int toInt(EDetailViewType code) {

    	return code.value;

    }

	@Override
	public EDetailViewType getViewType() {
		return this;
	}

}
