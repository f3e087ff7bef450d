/*
 * Maps each ECommunityViewType to a new wrapper view for the community list, and pairs a view type
 * with its data in CommunityViewItem.
 */
package com.tencent.fifteen.murphy.view.Community;

import android.view.View;

import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.adapter.community.groupwrapper.CircleThemeWrapper;
import com.tencent.fifteen.murphy.adapter.community.groupwrapper.GroupTitleWrapper;
import com.tencent.fifteen.murphy.adapter.community.groupwrapper.HeadlineWrapper;
import com.tencent.fifteen.murphy.adapter.community.groupwrapper.MyTaskWrapper;
import com.tencent.fifteen.murphy.adapter.community.groupwrapper.ResidentWrapper;

public class CommunityViewFactory {

	/**
	 * Each of the five constants yields a fresh wrapper built with the activity. A null type
	 * throws NullPointerException at the switch, and the default branch returns null.
	 */
	public static View createView(ECommunityViewType type, ImageFetcherActivity activity){
		View view = null;
		switch (type){
		case RESIDENT_VIEW:
			view = new ResidentWrapper(activity);
			break;
		case MY_TASK_VIEW:
			view = new MyTaskWrapper(activity);
			break;
		case HOT_TOPIC:
			view = new CircleThemeWrapper(activity);
			break;
		case TOWN_HEADLINE:
			view = new HeadlineWrapper(activity);
			break;
        case GROUP_TITLE:
            view = new GroupTitleWrapper(activity);
            break;
		default:
			break;
		}
		return view;
	}

	/**
	 * Holds its payload as a plain Object next to the view type; nothing here checks the data
	 * against that type.
	 */
	public static class CommunityViewItem{
		public ECommunityViewType viewType;
		public Object data;
		
		public CommunityViewItem(ECommunityViewType viewType, Object data){
			this.viewType = viewType;
			this.data = data;
		}
	}
}
