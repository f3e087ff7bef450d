/*
 * A ViewPager that schedules a PagerAutoScroller task on its own Handler and holds it back while a
 * finger is down. The task is first posted 100 ms after construction. A touch DOWN removes pending
 * posts, and UP or CANCEL posts the task again after autoScrollInterval. pauseAutoScroll sets the
 * paused flag and removes pending posts, and resumeAutoScroll clears the flag and posts the task
 * with no delay.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.fifteen.util.Logger;

public class CustomizedViewPager extends ViewPager {
	final private String tag = "CustomizedViewPager";
	Handler handler = new Handler();
	long autoScrollInterval = 100;
	Runnable autoScrollTask;

	boolean paused = false;

	public CustomizedViewPager(Context context) {
		super(context);
		autoScrollTask = new PagerAutoScroller(this);
		handler.postDelayed(autoScrollTask, autoScrollInterval);
	}

	public CustomizedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		autoScrollTask = new PagerAutoScroller(this);
		handler.postDelayed(autoScrollTask, autoScrollInterval);
	}
	
	public void setAutoScrollInterval(long autoScrollInterval) {
		this.autoScrollInterval = autoScrollInterval;
		// Pending posts are dropped before scheduling with the new delay, so a run queued under
		// the old interval does not also fire.
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask, this.autoScrollInterval);
	}

	public void pauseAutoScroll() {
		paused = true;
		handler.removeCallbacks(autoScrollTask);
	}

	public void resumeAutoScroll() {
		paused = false;
		handler.post(autoScrollTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Masking strips the pointer-index bits of multi-touch events, so DOWN, UP and CANCEL
		// still match.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			Logger.log(tag, "Action_down");
			if (autoScrollTask != null) {
				handler.removeCallbacks(autoScrollTask);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			Logger.log(tag, "Action_up");
			if (autoScrollTask != null) {
				handler.postDelayed(autoScrollTask, autoScrollInterval);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
