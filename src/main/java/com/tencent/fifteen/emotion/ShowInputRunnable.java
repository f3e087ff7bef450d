/*
 * Shows the tool panel and then the input panel only if a show is still pending, clearing the flag
 * so the work runs once.
 */
package com.tencent.fifteen.emotion;

class ShowInputRunnable implements Runnable {
	final EmoticonInputView inputView;

	ShowInputRunnable(EmoticonInputView inputView) {
		this.inputView = inputView;
	}

	@Override
	public void run() {
		if (this.inputView.showPending) {
			this.inputView.showPending = false;
			this.inputView.toolPanel.show();
			this.inputView.inputPanel.show();
		}
	}
}
