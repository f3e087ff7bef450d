/*
 * Hides the input and tool panels only if a hide is still pending when it runs, so clearing
 * hidePending beforehand turns it into a no-op.
 */
package com.tencent.fifteen.emotion;

class HideInputRunnable implements Runnable {
	final EmoticonInputView inputView;

	HideInputRunnable(EmoticonInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void run() {
		if (this.inputView.hidePending) {
			this.inputView.hidePending = false;
			this.inputView.inputPanel.hide();
			this.inputView.toolPanel.hide();
		}
	}
}
