package com.tencent.ads.service;

import android.graphics.Bitmap;

import com.tencent.ads.utility.ImageCache;

class ImageLoadTask implements Runnable {

	final ImageLoader loader;
	private final ImageRequest imageRequest;

	ImageLoadTask(ImageLoader loader, ImageRequest imageRequest) {
		this.loader = loader;
		this.imageRequest = imageRequest;
	}

	/**
	 * The second cancel check suppresses the callback when cancel() happens during the fetch. The
	 * listener runs on a pool thread. Either way the request then leaves the loader's queue.
	 */
	public void run() {
		String url = imageRequest.getUrl();

		if (imageRequest.isCanceled()) {
			loader.pendingQueue.remove(imageRequest);
			return;
		}

		Bitmap bitmap = ImageCache.loadImage(url);

		ImageRequest.ImageListener listener = imageRequest.getListener();

		if (listener != null && !imageRequest.isCanceled()) {
			listener.onReceived(bitmap);
		}
		loader.pendingQueue.remove(imageRequest);
	}
}
