/*
 * A horizontal scroller that passes each scroll-position change to at most one listener, and calls
 * TouchFeedback.reset() whenever a touch gesture starts, before the usual intercept decision.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The reset runs only on ACTION_DOWN and does not change the intercept result, which stays
		// the superclass's.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			TouchFeedback.reset();
		}
		return super.onInterceptTouchEvent(ev);
	}

	private OnScrollChangedListener scrollListener = null;
	
	public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged2(l, t, oldl, oldt);
		}
	}

	/**
	 * A later call replaces the earlier listener; passing null stops the forwarding.
	 */
	public void setOnScrollChangedListener(OnScrollChangedListener l) {
		scrollListener = l;
	}
	
	public interface OnScrollChangedListener {
		void onScrollChanged2(int l, int t, int oldl, int oldt);
	}
}
