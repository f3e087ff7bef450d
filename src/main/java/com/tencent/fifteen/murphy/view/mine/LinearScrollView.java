/*
 * Linear layout that lets its children measure to their full height and remembers how much of that
 * height lies beyond the space it was offered.
 */
package com.tencent.fifteen.murphy.view.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearScrollView extends LinearLayout {

	@SuppressLint("NewApi")
	public LinearScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LinearScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearScrollView(Context context) {
		super(context);
	}

	private int measuredHeight;
	private int visibleHeight;
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		visibleHeight= MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		measuredHeight = getMeasuredHeight();
	}
	
	/**
	 * Content height minus offered height from the last measure: 1500 in 1000 gives 500. The
	 * result is negative when the content is shorter, and 0 before any measure.
	 */
	public int getHideHeight(){
		return measuredHeight - visibleHeight;
	}
}
