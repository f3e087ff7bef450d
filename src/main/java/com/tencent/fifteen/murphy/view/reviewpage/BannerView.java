/*
 * Hosts a rotating banner: a CustomizedViewPager backed by a BannerInfoAdapter, with a circle
 * indicator. setData hands the list straight to the adapter and setClickAction forwards the
 * listener to it, so the adapter builds the pages and routes their taps. The view itself only
 * settles touch handling with its parent and sets its own size, with the height tied to the
 * measured width.
 */
package com.tencent.fifteen.murphy.view.reviewpage;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.adapter.BannerInfoAdapter;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.view.CustomizedViewPager;
import com.tencent.fifteen.util.Logger;

import java.util.List;

/**
 * @Title: BannerView.java 
 * @Package com.tencent.fifteen.murphy.view.reviewpage 
 * @Description: 显示轮播Banner的View
 */
public class BannerView extends FrameLayout implements BindableItem {
	private ImageFetcherActivity activity;
	private CustomizedViewPager viewPager;
	private CustomizedCirclePageIndicator indicator;
	private BannerInfoAdapter adapter;
	
	private OnItemClickListener clickAction;
	private List items;

	public BannerView(ImageFetcherActivity context) {
		super(context);
		activity = context;
		initView();
	}
	
	private void initView(){
		View view = LayoutInflater.from(this.activity).inflate(R.layout.review_header_view_layout, this);
		viewPager = (CustomizedViewPager)view.findViewById(R.id.header);
		indicator = (CustomizedCirclePageIndicator) view.findViewById(R.id.indicator);
		// The adapter receives the pager as well as the activity.
		adapter = new BannerInfoAdapter(activity,viewPager);
		
		viewPager.setAdapter(adapter);
		viewPager.setAutoScrollInterval(5000L);
		indicator.setViewPager(viewPager, 0);
		// The indicator is bound to page 0 and gets the adapter's page-change listener, so page
		// changes reach the adapter through the indicator and not through a listener set on the
		// pager here.
		indicator.setOnPageChangeListener(adapter.getPageChangeListener());

	}

	/** 
	 * @see com.tencent.fifteen.murphy.view.BindableItem#setData(java.lang.Object) 
	 */
	@Override
	public void setData(Object data) {
		try {
			// A value that is not a List throws before adapter.setItems runs, so the adapter keeps
			// its old items and only a log line results.
			items = (List)data;
			adapter.setItems(items);
		} catch (Exception e) {
			Logger.error("BannerView",e.toString());
		}
	}

	/** 
	 * @see com.tencent.fifteen.murphy.view.BindableItem#setClickAction(com.tencent.fifteen.murphy.view.OnItemClickListener) 
	 */
	@Override
	public void setClickAction(OnItemClickListener action) {
		clickAction = action;
		// The listener is also kept in clickAction, but only the adapter acts on it.
		adapter.setClickListener(clickAction);
	}
	
	/**
	 * The point where the current gesture went down, compared on each move to judge its direction.
	 */
	private float touchDownX;
	private float touchDownY;

	// 横向滑动时阻止父View拦截触摸事件，纵向滑动时交还给父View处理
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = ev.getX();
			touchDownY = ev.getY();
			// On press, the parent is told not to intercept until the moves show a direction.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			try {
				getParent().requestDisallowInterceptTouchEvent(false);
			} catch (Exception e) {
				
			}
			break;
		case MotionEvent.ACTION_MOVE:

			// Whichever axis moved further wins: down at (100, 200), then a move to (160, 220),
			// gives 60 against 20, so the banner keeps the swipe. A tie or a larger vertical move
			// hands the gesture back to the parent.
			if (Math.abs(ev.getX() - touchDownX) > Math.abs(ev.getY()
					- touchDownY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			break;
		}
		// The event always goes on to normal dispatch; the calls above only change whether the
		// parent may intercept.
		return super.dispatchTouchEvent(ev);
	}
	
	/** 
	 * @see android.view.View#onMeasure(int, int) 
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int initWidth = measureWidth(widthMeasureSpec);
		int initHeight = measureHeight((int)(initWidth), heightMeasureSpec);
		// Both sizes are passed as EXACTLY, so the children are measured to exactly this banner
		// size.
		super.onMeasure(MeasureSpec.makeMeasureSpec(initWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(initHeight, MeasureSpec.EXACTLY));
		
	}

	private int measureHeight(int width, int measureSpec) {
		// 0.5625 is 9/16: a width of 1080 gives (int)(1080 * 0.5625) = 607.
		final float rate = 0.5625f;
		
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;
		
		switch (specMode) {
		case  MeasureSpec.AT_MOST : 
			// The parent's limit caps the ratio height: a width of 1080 with AT_MOST 500 gives
			// 500.
			result = Math.min(specSize, (int)(width * rate));
			break;
		case MeasureSpec.EXACTLY:
			// An exact height from the parent overrides the ratio.
			result = specSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			result =  (int)(width * rate);
			break;
		}
		
		
		return result;
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		
		switch (specMode) {
		default:
			// The spec size is used in every mode, so an UNSPECIFIED spec of size 0 makes the
			// width 0, and with it the ratio height.
			return specSize;
		}
	}

}
