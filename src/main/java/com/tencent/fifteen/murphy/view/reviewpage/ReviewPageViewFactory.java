/*
 * Builds the view for a review-page row kind, and pairs each kind with the payload that row binds.
 */
package com.tencent.fifteen.murphy.view.reviewpage;

import android.view.View;

import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;

public class ReviewPageViewFactory {

	
	/**
	 * Only BANNER and DAY_REVIEW produce a view; VIDEO_HIGHLIGHT_ITEM and BANNER_ITEM fall to
	 * default and return null, and a null viewType throws in the switch.
	 */
	public static View createView(EReviewPageViewType viewType, ImageFetcherActivity activity) {
		View pageView = null;

        switch (viewType) {
        case BANNER:
            pageView = new BannerView(activity);
            break;
        case DAY_REVIEW:
            pageView = new DayReviewInfoView(activity);
            break;
        default:
            break;
        }
		return pageView;
	}

	public static class ReviewPageData {
		public EReviewPageViewType viewType;
		public Object data;
		public ReviewPageData(EReviewPageViewType vType, Object data) {
			this.viewType = vType;
			this.data = data;
		}
	}
}
