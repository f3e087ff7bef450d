package com.tencent.fifteen.murphy.view.home.live;

class ProgramImageApplyTask2 implements Runnable {
	final ProgramImageLoadTask owner;

	ProgramImageApplyTask2(ProgramImageLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// A load for a video the view no longer shows is dropped.
		if (owner.videoInfo != owner.owner.videoInfo) {
			return;
		}
		owner.owner.posterBitmap = owner.bitmap;
		// Checked again at apply time, since the bitmap may be null or recycled by now.
		if (owner.owner.posterBitmap != null && !owner.owner.posterBitmap.isRecycled()) {
			try {
				owner.owner.posterView.setImageBitmap(owner.owner.posterBitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
