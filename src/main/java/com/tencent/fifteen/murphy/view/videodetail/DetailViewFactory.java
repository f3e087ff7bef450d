/*
 * Builds a new view for a detail-view type, tied to the given activity. DetailViewData pairs such
 * a type with an untyped payload object.
 */
package com.tencent.fifteen.murphy.view.videodetail;

import android.view.View;

import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;

public class DetailViewFactory {
	public static View createView(EDetailViewType type, ImageFetcherActivity activity) {
		View view = null;
		// DAY_PLAN_LIST, whose case assigns nothing, and any type without a case leave view null,
		// so callers must handle a null return. DAY_LIST builds a scroll view tagged
		// DAY_PLAN_LIST.
		switch (type) {
		case WEEK_PLAN_LIST:
			view = new DetailHorScrollView(activity, EDetailViewType.WEEK_PLAN_LIST);
			break;
		case DAY_PLAN_LIST:
			break;
		case DAY_LIST:
			view = new DetailHorScrollView(activity, EDetailViewType.DAY_PLAN_LIST);
			break;
		case FLOWER_VIDEO_LIST:
			view = new DetailHorScrollView(activity, EDetailViewType.FLOWER_VIDEO_LIST);
			break;
		case STAR_LIST:
			view = new StarInfoListView(activity);
			break;
		case TOPIC_EDIT:
			view = new ExpressCommentView(activity);
			break;
		case COMMENT_ITEM:
			view = new CommentItemView(activity);
			break;
		}
		return view;
	}

	public static class DetailViewData {
		public EDetailViewType type;
		public Object data;

		public DetailViewData(EDetailViewType type, Object data) {
			this.type = type;
			this.data = data;
		}
	}
}
