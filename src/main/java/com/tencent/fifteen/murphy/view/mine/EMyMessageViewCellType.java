/*
 * View-type keys for message-list cells, with MORE_INFO for the load-more row. valueOf maps 0 and
 * 1 to constants and other numbers to null, and getViewType returns the constant itself.
 */
package com.tencent.fifteen.murphy.view.mine;

import com.tencent.fifteen.murphy.view.ViewTyped;

public enum EMyMessageViewCellType  implements ViewTyped{
	MORE_INFO(0),
	MESSAGE_INFO(1);

	private int value=0;
	private EMyMessageViewCellType(int value) {
        this.value = value;
    }

	public static EMyMessageViewCellType valueOf(int value) {    //    手写的从int到enum的转换函数
        switch (value) {
        case 0:
            return MORE_INFO;
        case 1:
            return MESSAGE_INFO;
        default:
            return null;
        }
    }

	@Override
	public EMyMessageViewCellType getViewType() {
		return this;
	}

}
