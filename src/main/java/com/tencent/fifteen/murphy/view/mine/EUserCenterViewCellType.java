/*
 * Single view-type key for user-center cells; valueOf maps 0 to ITEM_INFO and any other number to
 * null, and getViewType returns the constant itself.
 */
package com.tencent.fifteen.murphy.view.mine;

import com.tencent.fifteen.murphy.view.ViewTyped;

public enum EUserCenterViewCellType implements ViewTyped{
	ITEM_INFO(0);

	private int value=0;
	private EUserCenterViewCellType(int value) {
        this.value = value;
    }

	public static EUserCenterViewCellType valueOf(int value) {    //    手写的从int到enum的转换函数
        switch (value) {
        case 0:
            return ITEM_INFO;
        default:
            return null;
        }
    }

	@Override
	public EUserCenterViewCellType getViewType() {
		return this;
	}

}
