/*
 * Frame container that treats its first three inflated children as header, content and footer.
 * Pull behaviour lives in an inner CustomizeLinearLayout, which receives the max-stretch setting
 * and the refresh listener. After inflation a CustomizeScrollPoster is posted, but only when all
 * three children exist. onLayout keeps the content's current top as its top margin, so that offset
 * survives the next layout pass.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class CustomizeScrollView extends FrameLayout{
	public static final String TAG = CustomizeScrollView.class.getSimpleName();
	OnLayoutChangeListener layoutChangeListener = new ScrollViewLayoutListener(CustomizeScrollView.this);
	CustomizeLinearLayout innerLayout;
	View headerView;
	View contentView;
	View footerView;

	public static class LayoutParams extends LinearLayout.LayoutParams {
		public static int WRAP_CONTENT = -2;
		public static int MATCH_PARENT = -1;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

	}

	public CustomizeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inner layout exists from construction, so the max-scale and listener accessors work
		// at once.
		innerLayout = new CustomizeLinearLayout(context);
	}

	public CustomizeScrollView(Context context, AttributeSet attrs,
							   int defaultStyle) {
		super(context, attrs, defaultStyle);
		innerLayout = new CustomizeLinearLayout(context);
	}

	public int getMaxScaleLen() {
		return innerLayout.getMaxScaleLen();
	}

	public void setMaxScaleLen(int maxScaleLen) {
		innerLayout.setMaxScaleLen(maxScaleLen);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are taken by position. With fewer than three, the missing ones are null and no
		// poster is posted.
		headerView = getChildAt(0);
		contentView = getChildAt(1);
		footerView = getChildAt(2);
		if (headerView != null && contentView != null && footerView != null) {
			headerView.post(new CustomizeScrollPoster(this));
		}
	}

	public interface OnHeaderRefreshListener{
		void onRefresh();
	}



	public OnHeaderRefreshListener getOnHeaderRefreshListener() {
		return innerLayout.getOnHeadRefreshListener();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		innerLayout.setOnHeadRefreshListener(listener);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (contentView != null) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
			int topOffset = contentView.getTop();
			// Copies a positive top into topMargin so FrameLayout places the content at the same
			// offset again. For example, content at top 120 gets a 120 margin.
			if (lp != null && topOffset > 0) {
				lp.topMargin = contentView.getTop();
				contentView.setLayoutParams(lp);
			}
		}
		super.onLayout(changed, left, top, right, bottom);
	}
}
