/*
 * Holds BitmapDrawables in an LruCache whose capacity and entry sizes are counted in kilobytes.
 * When an entry leaves by eviction, removal or replacement, it clears the cached flag that
 * ImageCache set on LegacyBitmapDrawables when adding them.
 */
package com.tencent.fifteen.publicLib.imageUtil;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

class ImageMemoryCache extends LruCache {
	final ImageCache imageCache;

	ImageMemoryCache(ImageCache imagecache, int maxSize) {
		super(maxSize);
		imageCache = imagecache;
	}

	@Override
	protected void entryRemoved(boolean evicted, Object key, Object oldValue,
			Object newValue) {
		onItemEvicted(evicted, (String) key,
								(BitmapDrawable) oldValue,
								(BitmapDrawable) newValue);
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		return getItemSize((String) key,
										(BitmapDrawable) value);
	}

	protected void onItemEvicted(boolean evicted, String key,
			BitmapDrawable oldValue, BitmapDrawable newValue) {
		// the removed drawable is no longer held by the memory cache
		if (LegacyBitmapDrawable.class.isInstance(oldValue)) {
			((LegacyBitmapDrawable) oldValue).setCached(false);
		}
	}

	// size in kilobytes, at least 1
	protected int getItemSize(String key, BitmapDrawable value) {
		// A 40000-byte bitmap counts as 39; a 500-byte one rounds down to 0 and is counted as 1,
		// so it still uses capacity.
		int size = ImageCache.getBitmapSize(value) / 1024;
		return size == 0 ? 1 : size;
	}
}
