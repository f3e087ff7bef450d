/*
 * Shows the owning input popup when the edit text gains focus, unless the edit text's one-shot
 * skip flag is set, and dismisses the popup when focus is lost.
 */
package com.tencent.fifteen.emotion;

import android.view.View;

// 表情框获取焦点时的处理
class EmoticonFocusListener implements View.OnFocusChangeListener {
	final EmoticonEditText editText;
	private final EmoticonInputPopup popupView;

	EmoticonFocusListener(EmoticonEditText editText, EmoticonInputPopup popupView) {
		this.editText = editText;
		this.popupView = popupView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (this.editText.skipNextFocusShow) { // 根据标志编辑状态
				// Clearing the flag here means the skip applies to a single focus gain only.
				this.editText.skipNextFocusShow = false;
			} else {
				if (!this.popupView.isShowing()) {
					this.popupView.show();
				}
			}
		} else {
			this.popupView.dismiss();
		}
	}
}
