package com.tencent.fifteen.murphy.view.home.live;

class ProgramImageLoadTask implements Runnable {
	final LiveProgramView owner;

	ProgramImageLoadTask(LiveProgramView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			// Loads on the thread running this task; the view update is posted to the handler. On
			// failure nothing is posted.
			owner.posterBitmap = owner.imageFetcher.loadBitmap(owner.videoInfo.getCoverUrl());
			owner.handler.post(new ProgramImageApplyTask2(this));
		} catch (Exception e) {
			owner.posterBitmap = null;
		}
	}
}
