/*
 * Overlay that shows a countdown label in the top-right corner; attachTo places it full size in a
 * parent, and close removes it from its current parent.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdCountView extends FrameLayout {

	private final TextView text;

	public AdCountView(Context context) {
		super(context);
		text = new TextView(context);
		text.setTextColor(Color.WHITE);
		// ARGB with alpha 0x80, which gives half-transparent black.
		text.setBackgroundColor(0x80000000);
		text.setPadding(12, 6, 12, 6);
		addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
	}

	/** milliseconds left before the ad */
	public void setCountDown(int ms) {
		// Rounds up to whole seconds: 1500 ms gives 2 and 1000 gives 1, while -2000 gives -1,
		// which Math.max turns into 0.
		int seconds = (ms + 999) / 1000;
		text.setText("广告 " + Math.max(0, seconds) + " 秒后开始");
	}

	public void attachTo(ViewGroup parent) {
		if (parent == null || getParent() == parent) {
			return;
		}
		// A view can have only one parent, so it is detached first; adding it while still attached
		// would throw.
		close();
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void close() {
		ViewParent parent = getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(this);
		}
	}
}
