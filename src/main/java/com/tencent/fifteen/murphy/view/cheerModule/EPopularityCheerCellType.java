/*
 * Cell types for the popularity cheer list, each holding an int code from 0 to 4.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import com.tencent.fifteen.murphy.view.ViewTyped;

public enum  EPopularityCheerCellType implements ViewTyped {
    CHEER_TOP_ENTRY(0),
    STAR_INFO(1),
    DAREN_INFO(2),
    MILK_DAREN_ITEM(3),
    LONG_CLICK_ADD_DATA_TO_BACK(4);

    private int value = 0;

    private EPopularityCheerCellType(int value) {
        this.value = value;
    }

    /**
     * Codes 0 to 3 map to their constants; 4 and any other value return null.
     */
    public static EPopularityCheerCellType valueOf(int value) {
        switch(value){
            case 0:
                return CHEER_TOP_ENTRY;
            case 1:
                return STAR_INFO;
            case 2:
                return DAREN_INFO;
            case 3:
                return MILK_DAREN_ITEM;
            default:
                return null;
        }
    }

    @Override
    public EPopularityCheerCellType getViewType() {
        return this;
    }
}
