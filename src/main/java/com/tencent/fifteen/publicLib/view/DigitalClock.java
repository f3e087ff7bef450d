/*
 * A TextView clock that sets up a Calendar and the fixed "kk:mm" format at construction. Each time
 * it is attached to a window it creates a fresh Handler and ClockTicker and runs the ticker once
 * straight away. Detaching only sets the detached flag.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Like AnalogClock, but digital. No seconds.
 */
public class DigitalClock extends TextView {

	Calendar calendar;
	String format;
	Runnable ticker;
	Handler handler;
	boolean detached = false;

	public DigitalClock(Context context) {
		super(context);
		initFields(context);
	}

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFields(context);
	}

	private void initFields(Context context) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		format = "kk:mm";
	}

	@Override
	protected void onAttachedToWindow() {
		// The flag is cleared before the new ticker runs, so the ticker reads false on its first
		// run.
		detached = false;
		super.onAttachedToWindow();
		handler = new Handler();
		ticker = new ClockTicker(this);
		ticker.run();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
	}

}
