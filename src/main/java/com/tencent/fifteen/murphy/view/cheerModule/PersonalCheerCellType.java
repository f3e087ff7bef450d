/*
 * Layout types of the personal cheer page, each tied to an int view type: 0 for the cheer vote and
 * 1 for the bottom favourites list.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import com.tencent.fifteen.murphy.view.ViewTyped;

/**
 * 个人加油页布局类型
 *
 */
public enum PersonalCheerCellType implements ViewTyped{

    /**
     * 加油投票
     * */
    CHEER_VOTE(0),
    /**
     * 底部我最爱列表
     * */
    BOTTOM_LIKE_VIEW(1);

    private PersonalCheerCellType(int value) {
        this.value = value;
    }

    private int value = 0;

    /**
     * Maps 0 and 1 to their constants and returns null for any other int. This overload sits
     * beside the enum's built-in valueOf(String).
     */
    public static PersonalCheerCellType valueOf(int value) {

        PersonalCheerCellType _repos = null;

        switch (value) {
            case 0:
                _repos = PersonalCheerCellType.CHEER_VOTE;
                break;
            case 1:
                _repos = PersonalCheerCellType.BOTTOM_LIKE_VIEW;
                break;
        }

        return _repos;

    }

    @Override
    public PersonalCheerCellType getViewType() {
        // Round-trips through the stored int, so each constant returns itself.
        return valueOf(value);
    }

}
