/*
 * Shares one process-wide image cache. Decoded BitmapDrawables go into a size-bounded LRU memory
 * cache keyed by string, next to a disk cache reference whose clear, flush and close steps all run
 * under diskCacheLock. Callers get the instance through getInstance, then put and look up
 * drawables by key and clear, flush or close the caches. ImageCacheParams carries the sizes and
 * directory chosen at creation. The static helpers measure bitmap bytes, free disk space and the
 * cache directory.
 */
package com.tencent.fifteen.publicLib.imageUtil;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.fifteen.publicLib.utils.FileUtil;
import com.tencent.fifteen.util.Logger;

import java.io.File;
import java.io.IOException;

public class ImageCache {
	private LruCache memoryCache;
	private DiskCache diskCache;
	private ImageCacheParams params;

	private final Object diskCacheLock = new Object();
	private boolean cacheNeedsInit = true;

	private static volatile ImageCache sInstance = null;

	/**
	 * Double-checked locking on the volatile field builds the instance once; parameters passed on
	 * any later call are ignored and the first instance is returned.
	 */
	public static ImageCache getInstance(ImageCacheParams cacheParams) {
		if (sInstance == null) {
			synchronized (ImageCache.class) {
				if (sInstance == null) {
					sInstance = new ImageCache(cacheParams);
				}
			}
		}
		return sInstance;
	}

	private ImageCache(ImageCacheParams cacheParams) {
		init(cacheParams);
	}

	public void initDiskCache() {
	}

	private void init(ImageCacheParams cacheParams) {
		this.params = cacheParams;
		// With memory caching off, memoryCache stays null, so every memory lookup and insert below
		// does nothing.
		if (this.params.memoryCacheEnabled) {
			if (Logger.isLoggable())
				Log.d("ImageCache", "Memory cache created (size = "
						+ this.params.memCacheSize + ")");
			this.memoryCache = new ImageMemoryCache(this, this.params.memCacheSize);
		}
		//磁盘缓存不初始化
		if (cacheParams.initDiskCacheOnCreate) {
			initDiskCache();
		}
	}

	public void addBitmapToMemoryCache(String key,
			BitmapDrawable drawable) {
		if (key == null || drawable == null
				|| this.memoryCache == null)
			return;
		// ImageMemoryCache clears this flag again when the entry leaves the LRU, so it tracks
		// whether the memory cache still holds the drawable.
		if (LegacyBitmapDrawable.class.isInstance(drawable))
			((LegacyBitmapDrawable) drawable).setCached(true);
		this.memoryCache.put(key, drawable);
	}

	public BitmapDrawable getBitmapFromMemoryCache(String key) {
		BitmapDrawable bitmapDrawable = null;
		if (this.memoryCache != null) {
			// Gives null on a miss or when the memory cache is disabled.
			bitmapDrawable = (BitmapDrawable) this.memoryCache.get(key);
		}
		if ((Logger.isLoggable()) && (bitmapDrawable != null)) {
			Log.d("ImageCache", "Memory cache hit");
		}
		return bitmapDrawable;
	}

	public void clearCache() {
		if (this.memoryCache != null) {
			// evictAll removes each entry through entryRemoved, so every cached drawable's flag is
			// cleared as well.
			this.memoryCache.evictAll();
			if (Logger.isLoggable())
				Log.d("ImageCache", "Memory cache cleared");
		}
		synchronized (this.diskCacheLock) {
			this.cacheNeedsInit = true;
			// Only an open disk cache is cleared and dropped here; a closed one keeps its
			// reference.
			if ((this.diskCache != null) && (!this.diskCache.isClosed())) {
				try {
					this.diskCache.clear();
					if (Logger.isLoggable())
						Log.d("ImageCache", "Disk cache cleared");
				} catch (IOException e) {
					Log.e("ImageCache", "clearCache - " + e);
				}
				this.diskCache = null;
				initDiskCache();
			}
		}
	}

	public void flushCache() {
		synchronized (this.diskCacheLock) {
			if (this.diskCache != null)
				try {
					this.diskCache.flush();
					if (Logger.isLoggable())
						Log.d("ImageCache", "Disk cache flushed");
				} catch (IOException e) {
					Log.e("ImageCache", "flush - " + e);
				}
		}
	}

	public void closeCache() {
		synchronized (this.diskCacheLock) {
			if ((this.diskCache != null)) {
				try {
					if (!this.diskCache.isClosed()) {
						// The reference is dropped only after a successful close; if close throws,
						// the field still points at the old cache.
						this.diskCache.close();
						this.diskCache = null;
						if (Logger.isLoggable())
							Log.d("ImageCache", "Disk cache closed");
					}
				} catch (IOException e) {
					Log.e("ImageCache", "close - " + e);
				}
			}
		}
	}

	public static class ImageCacheParams {
		/**
		 * Counted in kilobytes, since ImageMemoryCache sizes entries in KB: 5120 means a 5 MB
		 * memory cache.
		 */
		public int memCacheSize = 5120;

		/**
		 * 100 MiB, that is 100 * 1024 * 1024 bytes.
		 */
		public int diskCacheSize = 104857600;

		public File cacheDir;

		public Bitmap.CompressFormat compressFormat = ImageCache.compressFormat;

		public int compressQuality = 70;

		public boolean memoryCacheEnabled = true;

		public boolean diskCacheEnabled = true;

		public boolean initDiskCacheOnCreate = false;

		public String diskCacheDirName = "icon";

		public ImageCacheParams(Context context) {
			// diskCacheDirName is set by its field initializer before this body runs, so this is
			// the icon folder under the picture directory, or null when there is no picture
			// directory.
			this.cacheDir = ImageCache.getDiskCacheDir(context, diskCacheDirName);
			if (this.cacheDir != null)
				ImageCache.cacheDirPath = this.cacheDir.getPath();
		}

		public void setMemCacheSizePercent(float percent) {
			if ((percent < 0.05F) || (percent > 0.8F))
				throw new IllegalArgumentException(
						"setMemCacheSizePercent - percent must be between 0.05 and 0.8 (inclusive)");
			// Converts a share of the heap limit to kilobytes: 0.25 of a 64 MiB heap (67108864
			// bytes) gives 16384.
			this.memCacheSize = Math
					.round(percent
							* (float) Runtime.getRuntime().maxMemory()
							/ 1024.0F);
			// When supportsApi11 is false, any result above 5120 KB is cut to 3072 KB.
			if ((!ImageFileUtils.supportsApi11()) && (this.memCacheSize > 5120))
				this.memCacheSize = 3072;
		}
	}

	private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

	public static boolean enabledByDefault = true;

	private static String cacheDirPath = "";

	/**
	 * The context is not read; the path comes only from getPicDir().
	 */
	public static File getDiskCacheDir(Context context,
			String uniqueName) {
		String picDir = FileUtil.getPicDir();
		File dir = null;
		if (!TextUtils.isEmpty(picDir))
			dir = new File(picDir + File.separator + uniqueName);
		return dir;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static int getBitmapSize(BitmapDrawable drawable) {
		Bitmap bitmap = drawable.getBitmap();

		// Bytes held by the pixels: a 100 x 100 ARGB_8888 bitmap has 400 row bytes, giving 40000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static long getUsableSpace(File path) {
		long j;
		// A null or nonexistent path reports zero usable bytes.
		if ((path == null) || (!path.exists()))
			j = 0L;
		else {
			StatFs stats = new StatFs(path.getPath());
			// Casting before multiplying keeps the product in long, so large volumes don't
			// overflow int.
			j = (long) stats.getBlockSize() * stats.getAvailableBlocks();
		}
		return j;
	}

}
