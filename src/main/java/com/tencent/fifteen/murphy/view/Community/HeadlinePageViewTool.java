/*
 * Creates headline list item views by type and pairs a type with its data in HeadlineViewItem.
 * EVENT_ITEM is the only type.
 */
package com.tencent.fifteen.murphy.view.Community;

import android.content.Context;
import android.view.View;

import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.adapter.community.HeadlineListItemView;
import com.tencent.fifteen.murphy.view.ViewTyped;

public class HeadlinePageViewTool {

	/**
	 * context must be an ImageFetcherActivity, or the cast throws ClassCastException. EVENT_ITEM
	 * is the only constant and builds a view, so the null from the default branch cannot occur for
	 * a non-null type.
	 */
	public static View createView(EHeadlinePageViewType type, Context context){
		View view = null;
		switch(type){
		case EVENT_ITEM:
			view = new HeadlineListItemView((ImageFetcherActivity) context);
			break;
		default:
			break;
		}
		return view;
	}

	public static enum EHeadlinePageViewType implements ViewTyped{
		EVENT_ITEM(0);
		int value = 0;

		private EHeadlinePageViewType(int value){
			this.value = value;
		}

		/**
		 * Code 0 maps to EVENT_ITEM; any other code gives null.
		 */
		public static EHeadlinePageViewType valueOf(int value){
			switch (value) {
			case 0:
				return EVENT_ITEM;
			default:
				return null;
			}
		}

        @Override
        public EHeadlinePageViewType getViewType(){
            return this;
        }
	}

	public static class HeadlineViewItem{
		public EHeadlinePageViewType viewType;
		public Object data;
		
		public HeadlineViewItem(EHeadlinePageViewType viewType, Object data){
			this.viewType = viewType;
			this.data = data;
		}
	}
}
