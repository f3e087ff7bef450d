/*
 * Makes the input view's edit text focusable, gives it focus and then asks the input method
 * manager to show the soft keyboard for it.
 */
package com.tencent.fifteen.emotion;

class RequestInputFocusRunnable implements Runnable {
	final EmoticonInputView inputView;

	RequestInputFocusRunnable(EmoticonInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void run() {
		this.inputView.editText.setFocusable(true);
		this.inputView.editText.setFocusableInTouchMode(true);
		this.inputView.editText.requestFocus();
		this.inputView.inputMethodManager.showSoftInput(this.inputView.editText, 0);
	}
}
