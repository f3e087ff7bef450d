/*
 * Posted by LoadingDialog so that its frame animation starts only after the image view has been
 * attached.
 */
package com.is360.live.dialog;

final class LoadingAnimationStarter implements Runnable {
	final LoadingDialog dialog;

	LoadingAnimationStarter(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		this.dialog.loadingAnimation.start();
	}
}
