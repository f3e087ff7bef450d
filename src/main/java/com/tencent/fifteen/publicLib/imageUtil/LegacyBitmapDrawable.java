package com.tencent.fifteen.publicLib.imageUtil;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * BitmapDrawable for old platforms that knows whether the memory cache still holds it.
 */
public class LegacyBitmapDrawable extends BitmapDrawable {
	private boolean cached;

	public LegacyBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public boolean isCached() {
		return cached;
	}
}
