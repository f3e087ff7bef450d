/*
 * Creates user-center list rows by cell type. UserCenterCellInfo pairs a type with its data.
 */
package com.tencent.fifteen.murphy.view.mine;

import android.content.Context;
import android.view.View;

public class UserCenterViewFactory {

	public static class UserCenterCellInfo {
		public EUserCenterViewCellType type;
		public Object data;
		public UserCenterCellInfo(EUserCenterViewCellType type, Object data) {
			this.data = data;
			this.type = type;
		}

	}

	public static View create(EUserCenterViewCellType type, Context context) {
		MineListItemView itemCell = null;
		// Only ITEM_INFO yields a view. Any other type returns null.
		switch (type) {
		case ITEM_INFO:
			itemCell = new MineListItemView(context);
			break;
		
		}
		return itemCell;
	}
}
