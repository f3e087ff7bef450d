package com.tencent.fifteen.murphy.view.home.live;

import android.graphics.Bitmap;

import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;

class ProgramImageLoadTask implements Runnable {
	final LiveProgramView owner;
	final LiveVideoInfo videoInfo;
	Bitmap bitmap;

	ProgramImageLoadTask(LiveProgramView owner) {
		this.owner = owner;
		this.videoInfo = owner.videoInfo;
	}

	@Override
	public void run() {
		try {
			// Loads the poster of the video bound when this task was made, on the thread running
			// this task; the view's bitmap is set by the task posted to the handler. On failure
			// nothing is posted.
			bitmap = owner.imageFetcher.loadBitmap(videoInfo.getCoverUrl());
			owner.handler.post(new ProgramImageApplyTask2(this));
		} catch (Exception e) {
			bitmap = null;
		}
	}
}
