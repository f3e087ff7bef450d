/*
 * Builds message-list rows by cell type. MyMessageCellInfo pairs a type with its data for a list
 * adapter.
 */
package com.tencent.fifteen.murphy.view.mine;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class MyMessageViewFactory
{
	
	public static class MyMessageCellInfo {
		public EMyMessageViewCellType type;
		public Object data;
		public MyMessageCellInfo(EMyMessageViewCellType type, Object data) {
			this.data = data;
			this.type = type;
		}
		
	}
	
	public static View create(EMyMessageViewCellType type, Context context) {
		RelativeLayout itemCell = null;
		// A type without a case returns null.
		switch (type) {
			case MESSAGE_INFO:
				itemCell = new MyMessageItemCell(context);
				break;
			case MORE_INFO:
				itemCell = new MessageHistoryMoreView(context);
				break;
		}
		return itemCell;
	}
}
