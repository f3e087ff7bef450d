/*
 * Runnable that FooterImageLoadTask posts with a delay; it sets one fetched bitmap as a program
 * view's poster when the handler runs it.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.graphics.Bitmap;

class ProgramImageApplyTask implements Runnable {
	final FooterImageLoadTask owner;
	private final LiveProgramView programView;
	private final Bitmap bitmap;

	ProgramImageApplyTask(FooterImageLoadTask owner, LiveProgramView programView, Bitmap bitmap) {
		this.owner = owner;
		this.programView = programView;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		this.programView.setPosterBitmap(bitmap);
	}
}
