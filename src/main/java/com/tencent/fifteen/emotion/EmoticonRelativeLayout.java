/*
 * Root layout that dismisses an attached emoticon popup when a press lands outside both the
 * popup's edit text and its input view. The popup must first be set through
 * setEmoticonInputPopupView, which caches its input view and edit text; until then, touches pass
 * straight through. Only ACTION_DOWN is inspected, and the event is always forwarded to the normal
 * dispatch afterwards.
 */
package com.tencent.fifteen.emotion;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class EmoticonRelativeLayout extends RelativeLayout {
	int[] editTextLocation = new int[2];
	int[] inputViewLocation = new int[2];
	private Rect editTextRect = new Rect();
	private Rect inputViewRect = new Rect();
	private int touchX = 0;
	private int touchY = 0;

	private EmoticonInputPopup popupView;

	private EmoticonEditText editText;
	private EmoticonInputView inputView;

	public EmoticonRelativeLayout(Context context) {
		super(context);
	}

	public EmoticonRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoticonRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		if ((e.getAction() == MotionEvent.ACTION_DOWN) && popupView != null && inputView != null && editText != null) {
			touchX = (int) e.getRawX();
			touchY = (int) e.getRawY();

			// Each box is built from the view's on-screen origin plus the right and bottom of its
			// visible rect. For a view at (100, 500) with visible rect right 300 and bottom 80,
			// the box spans x 100–400 and y 500–580.
			editText.getLocalVisibleRect(editTextRect);
			editText.getLocationOnScreen(editTextLocation);

			inputView.getLocalVisibleRect(inputViewRect);
			inputView.getLocationOnScreen(inputViewLocation);

			/**
			 * 按下位置既不在编辑框内也不在输入面板内时，隐藏正在显示的输入面板
			 */
			if (((editTextLocation[0] > touchX) || (touchX > editTextLocation[0] + editTextRect.right)
					|| (editTextLocation[1] > touchY) || (touchY > editTextLocation[1] + editTextRect.bottom))
					&& ((inputViewLocation[0] > touchX) || (touchX > inputViewLocation[0] + inputViewRect.right)
							|| (inputViewLocation[1] > touchY) || (touchY > inputViewLocation[1] + inputViewRect.bottom))) {
				if (popupView.isShowing()) {
					popupView.dismiss();
				}
			}
		}

		// The event is still dispatched after a dismiss, so the touched child receives it as well.
		return super.dispatchTouchEvent(e);
	}

	public void setEmoticonInputPopupView(EmoticonInputPopup popupView) {
		this.popupView = popupView;
		this.inputView = popupView.getInputView();
		this.editText = popupView.getEmoticonEditText();
	}
}
