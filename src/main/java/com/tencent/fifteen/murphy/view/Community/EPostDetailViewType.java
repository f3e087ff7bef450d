/*
 * Two post-detail view types with int codes 0 and 1, and conversions in both directions.
 */
package com.tencent.fifteen.murphy.view.Community;

import com.tencent.fifteen.murphy.view.ViewTyped;

/**
 *  帖子详情页中的view的类型
 */
public enum EPostDetailViewType implements ViewTyped {
    THEME_TYPE(0),
    COMM_TYPE(1);
    private int value = 0;

    /**
     * 0 gives THEME_TYPE, 1 gives COMM_TYPE, and any other code gives null.
     */
    public static EPostDetailViewType valueOf(int value) {
        switch (value) {
            case 0:
                return THEME_TYPE;
            case 1:
                return COMM_TYPE;
            default:
                return null;
        }
    }

    /**
     * The inverse of valueOf for both constants; a null argument throws NullPointerException.
     */
    public static int toInt(EPostDetailViewType type) {
        return type.value;
    }

    private EPostDetailViewType(int value) {
        this.value = value;
    }

    @Override
    public EPostDetailViewType getViewType() {
        return this;
    }
}
