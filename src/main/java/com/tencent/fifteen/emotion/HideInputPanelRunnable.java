/*
 * Hides the input and tool panels unconditionally and clears the pending-hide flag, unlike
 * HideInputRunnable, which checks the flag first.
 */
package com.tencent.fifteen.emotion;

class HideInputPanelRunnable implements Runnable {
	final EmoticonInputView inputView;

	HideInputPanelRunnable(EmoticonInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void run() {
		this.inputView.hidePending = false;
		this.inputView.inputPanel.hide();
		this.inputView.toolPanel.hide();
	}
}
