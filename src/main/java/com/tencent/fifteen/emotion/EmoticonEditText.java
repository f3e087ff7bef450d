package com.tencent.fifteen.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit text that opens its bound emoticon popup on touch and focus.
 */
public class EmoticonEditText extends EditText {
	/**
	 * When set, the next focus gain does not open the popup.
	 */
	boolean skipNextFocusShow = false;

	public EmoticonEditText(Context context) {
		super(context);
	}

	public EmoticonEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoticonEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void bindInputPopup(EmoticonInputPopup popupView) {
		setOnFocusChangeListener(new EmoticonFocusListener(this, popupView));
		setOnTouchListener(new EmoticonTouchListener(this, popupView));
	}
}
