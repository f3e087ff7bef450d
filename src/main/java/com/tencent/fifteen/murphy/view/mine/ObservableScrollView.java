/*
 * Reports every scroll change to an optional listener. It re-applies the scroll position saved at
 * the last measure after each layout pass.
 */
package com.tencent.fifteen.murphy.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView
{
	private OnScrollViewListener listener = null;
	private float savedScrollX = 0, savedScrollY = 0;

	public ObservableScrollView(Context context)
	{
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public void setScrollViewListener(OnScrollViewListener l)
	{
		listener = l;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if(listener != null)
		{
			// Called after the base class has updated its own state. The listener gets the new and
			// old offsets.
			listener.onScrolled(this, l, t, oldl, oldt);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// 布局后恢复测量前记录的滚动位置
		int saved_l = (int) savedScrollX;
		int saved_t = (int) savedScrollY;
		super.onLayout(changed, l, t, r, b);
		scrollTo(saved_l, saved_t);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		savedScrollX = getScrollX();
		savedScrollY = getScrollY();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**  
	 * 监听ScrollView的接口  
	 */
	public static interface OnScrollViewListener
	{
		/**
		 * ScrollView滚动时的监听事件
		 * 
		 * @param l
		 * @param t
		 * @param oldl
		 * @param oldt
		 */
		public void onScrolled(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
		
	}

}
