/*
 * Holds an image URL, an optional listener and a cancel flag. ImageLoader queues the request, and
 * ImageLoadTask checks the flag before fetching and again before calling the listener.
 */
package com.tencent.ads.service;

import android.graphics.Bitmap;

public class ImageRequest {

	private String url;
	private ImageListener listener;
	private boolean canceled;

	public ImageRequest(String url) {
		this.url = url;
	}

	public void setListener(ImageListener listener) {
		this.listener = listener;
	}

	public ImageListener getListener() {
		return listener;
	}

	public void cancel() {
		canceled = true;
	}

	public String getUrl() {
		return url;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public interface ImageListener {
		public void onReceived(Bitmap bitmap);
	}
}
