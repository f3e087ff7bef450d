/*
 * Shows the popup each time a touch on the edit text ends, whether or not it is already showing.
 * It returns false so the view still handles the touch normally.
 */
package com.tencent.fifteen.emotion;

import android.view.MotionEvent;
import android.view.View;

// 表情框触屏时的处理
class EmoticonTouchListener implements View.OnTouchListener {
	final EmoticonEditText editText;
	private final EmoticonInputPopup popupView;

	EmoticonTouchListener(EmoticonEditText editText, EmoticonInputPopup popupView) {
		this.editText = editText;
		this.popupView = popupView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (MotionEvent.ACTION_UP == event.getAction()) {
			this.popupView.show();
		}
		return false;
	}
}
