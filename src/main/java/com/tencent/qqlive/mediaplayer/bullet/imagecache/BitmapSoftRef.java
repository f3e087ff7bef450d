/*
 * Soft reference to a Bitmap that carries its cache key in mURI, so a cleared, enqueued reference
 * can be matched back to its map entry.
 */
package com.tencent.qqlive.mediaplayer.bullet.imagecache;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

public class BitmapSoftRef extends SoftReference {
	public String mURI = null;
	public BitmapSoftRef(String cache_path, Bitmap reference,
			ReferenceQueue queue) {
		super(reference, queue);
		mURI = cache_path;
	}
	
}
