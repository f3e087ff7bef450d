/*
 * Runnable that ShareSender posts to the main thread; it dismisses the owner's loading dialog if
 * one is showing and then clears the reference.
 */
package com.tencent.fifteen.publicLib.share;

class DismissTask implements Runnable {
	final ShareSender owner;

	DismissTask(ShareSender owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.loadingDialog != null) {
			owner.loadingDialog.dismiss();
			owner.loadingDialog = null;
		}
	}
}
