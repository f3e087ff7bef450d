/*
 * Two-level in-memory bitmap cache keyed by on-disk cache path, with optional disk-file
 * bookkeeping. New bitmaps go into an access-ordered strong map whose running byte total (row
 * bytes times height) is tracked in totalBitmapSize. When that map grows past its budget or entry
 * count, its least recently used entry is dropped or demoted into a second map of BitmapSoftRef
 * values. Bitmaps the collector reclaims are enqueued and later purged from the soft map. Hits and
 * inserts also touch the disk LRU tracker, which exists only after doThumbnailCacheLimit runs with
 * a positive persistence threshold.
 */
package com.tencent.qqlive.mediaplayer.bullet.imagecache;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.bullet.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ImageCache {

	/**
	 * Fraction used once in the constructor to turn utils.getMaxHeapSize() into MAXBITMAPSIZE;
	 * clearThumbnailCache lowers it by 0.0002 per call, so 0.05 becomes 0.0498.
	 */
	private float MAXBITMAPRATIO = (float) 0.05;
	public static final String TAG = "ImageCache";
	protected ImageCacheCountLimitedDiskCacheLRU mThumbnailCountLimitedDiscCacheLRU = null;
	/**
	 * Strong map from cache path to Bitmap, built in access order, so its eldest entry is the
	 * least recently read or written one.
	 */
	protected LinkedHashMap mBitmapLinkedHashMap;
	/**
	 * Second-level map from cache path to BitmapSoftRef; it receives entries demoted from the
	 * strong map and is capped at mMemoryThreshold entries.
	 */
	protected LinkedHashMap mBitmapSoftReferenceLinkedHashMap;
	/**
	 * The collector enqueues each BitmapSoftRef here once its bitmap is cleared;
	 * cleanReferenceQueue drains it.
	 */
	protected ReferenceQueue mBitmapReferenceQueue;
	protected int mMemoryThreshold = 0;
	protected int mPersistanceThreshold = 0;
	private boolean mUseInternalDisk = false;
	private String mInternalDiskCacheDirectory;
	private String mDiskCacheDirectory;
	private static final float DEFAULT_LOAD_FACTOR = 0.75f;
	/**
	 * Sum of getRowBytes() * getHeight() over bitmaps counted into the strong map; added in
	 * putThumbnail and subtracted on eviction and percentage clearing.
	 */
	long totalBitmapSize;
	long MAXBITMAPSIZE = 1024 * 4;
	String mCacheName;

	public ImageCache(String cachename, String diskCacheDirectory,
			int memorythreshold, int persistenceThreshold, boolean useInternal) {
		// The result is compared with totalBitmapSize / 1024. For example, if getMaxHeapSize()
		// returned 64, this gives 64 * 1024 * 0.05 = 3276.8, truncated to 3276, so byte-budget
		// eviction starts once totalBitmapSize reaches 3277 * 1024.
		MAXBITMAPSIZE = (long) (utils.getMaxHeapSize() * 1024 * MAXBITMAPRATIO);
		// The third argument true selects access order, so get() also reorders entries; that is
		// why reads take the map's lock.
		mBitmapLinkedHashMap = new LinkedHashMap(memorythreshold, DEFAULT_LOAD_FACTOR, true){
			private static final long serialVersionUID = 7L;

			@Override
			protected boolean removeEldestEntry(Map.Entry eldest) {
				// LinkedHashMap calls this after every put, and at most one entry leaves per call.
				// Over the byte budget, the eldest bitmap is dropped outright with no soft copy.
				if(totalBitmapSize/1024 > MAXBITMAPSIZE){
					if(null!=eldest&&eldest.getValue()!=null)
						totalBitmapSize -= ((Bitmap) eldest.getValue()).getRowBytes()*((Bitmap)eldest.getValue()).getHeight();
					return true;
				}else if(size()>mMemoryThreshold){
					if(eldest.getValue()!=null)
						totalBitmapSize -= ((Bitmap) eldest.getValue()).getRowBytes()*((Bitmap)eldest.getValue()).getHeight();
					// Over the entry count but within the byte budget, the eldest bitmap is
					// demoted to a soft reference registered with the queue, so it can still be
					// served until the collector reclaims it.
					BitmapSoftRef bsr = new BitmapSoftRef((String) eldest.getKey(), (Bitmap) eldest.getValue(), mBitmapReferenceQueue);
					synchronized(mBitmapSoftReferenceLinkedHashMap){
						mBitmapSoftReferenceLinkedHashMap.put(eldest.getKey(), bsr);
					}
					return true;
				}
				return false;
			}
			
		};
		mBitmapSoftReferenceLinkedHashMap = new LinkedHashMap(
				memorythreshold * 2, DEFAULT_LOAD_FACTOR,  true){
			private static final long serialVersionUID = 8L;
			@Override
			protected boolean removeEldestEntry(Map.Entry eldest) {
				// Keeps at most mMemoryThreshold soft entries by discarding the least recently
				// accessed one, even though the initial capacity is twice that.
				return size()>mMemoryThreshold;
			}
			
		};
		mBitmapReferenceQueue = new ReferenceQueue();

		mMemoryThreshold = memorythreshold;
		mPersistanceThreshold = persistenceThreshold;
		mUseInternalDisk = useInternal;
		mCacheName = cachename;

		// Only one of the two directory fields is set. The other stays null, and getCachePath and
		// getCacheTmpPath pick between them by the same flag.
		if (mUseInternalDisk) {
			mInternalDiskCacheDirectory = utils
					.getPath(utils.getInternalCachePath() + "ImageCache"
							+ File.separator + diskCacheDirectory, true);
		} else {
			mDiskCacheDirectory = utils.getPath(utils.getCommonRootDir()
					+ File.separator + "ImageCache" + File.separator
					+ diskCacheDirectory, true);
		}

	}

	public Bitmap getThumbnail(String uri) {
		if (uri == null) {
			return null;
		}
		// Both maps are keyed by this derived path, not by the raw uri, and the same key is passed
		// to the disk LRU tracker.
		String cache_path = getCachePath(uri);
		Bitmap thumbNail = null;
		try {
			if (mBitmapLinkedHashMap != null) {
				synchronized (mBitmapLinkedHashMap) {
					thumbNail = (Bitmap) mBitmapLinkedHashMap.get(cache_path);
				}
			}
			// Falls back to the soft map only on a strong miss; a soft hit is returned without
			// being promoted back into the strong map.
			if (thumbNail == null) {
				synchronized (mBitmapSoftReferenceLinkedHashMap) {
					if (mBitmapSoftReferenceLinkedHashMap.containsKey(cache_path)) {
						BitmapSoftRef bmSoftRef = (BitmapSoftRef) mBitmapSoftReferenceLinkedHashMap
								.get(cache_path);
						thumbNail = (Bitmap) bmSoftRef.get();
						// The collector has already cleared this reference, so the stale entry is
						// removed here instead of waiting for the queue.
						if (thumbNail == null) {
							mBitmapSoftReferenceLinkedHashMap.remove(cache_path);
						}
					}
					
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Touches the disk LRU only on a hit, marking the file as recently used; it has no effect
		// until that tracker has finished loading.
		if (thumbNail != null && mThumbnailCountLimitedDiscCacheLRU != null) {
			mThumbnailCountLimitedDiscCacheLRU.get(cache_path);
		}

		return thumbNail;
	}

	/**
	 * A null bitmap is ignored. An existing key is left as it is, so a repeated put neither
	 * replaces the bitmap nor double-counts its bytes.
	 */
	public void putThumbnail(String uri, Bitmap thumbNail) {
		if (thumbNail == null) {
			return;
		}
		String cache_path = getCachePath(uri);
		if (mThumbnailCountLimitedDiscCacheLRU != null) {
			mThumbnailCountLimitedDiscCacheLRU.get(cache_path);
		}
		try {
			// Drains collected soft references first, so the soft map does not keep keys whose
			// bitmaps are gone.
			cleanReferenceQueue();
			if (mBitmapLinkedHashMap != null) {
				synchronized (mBitmapLinkedHashMap) {
					if (!mBitmapLinkedHashMap.containsKey(cache_path)) {
						mBitmapLinkedHashMap.put(cache_path, thumbNail);
						totalBitmapSize = totalBitmapSize + (long)(thumbNail.getRowBytes() * thumbNail.getHeight());
						
					}
				}
			} else {
				// This branch runs only when the strong map is null; the bitmap is then stored
				// only as a soft reference.
				synchronized (mBitmapSoftReferenceLinkedHashMap) {
					if (!mBitmapSoftReferenceLinkedHashMap.containsKey(cache_path)) {
						BitmapSoftRef bsoftref = new BitmapSoftRef(cache_path,
								thumbNail, mBitmapReferenceQueue);
						mBitmapSoftReferenceLinkedHashMap.put(cache_path,
								bsoftref);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Removes each key whose BitmapSoftRef the collector has cleared and enqueued. It holds the
	 * soft map's lock so this does not interleave with lookups and demotions.
	 */
	private void cleanReferenceQueue() {
		synchronized (mBitmapSoftReferenceLinkedHashMap) {
			for (;;) {
				BitmapSoftRef bsr = (BitmapSoftRef) mBitmapReferenceQueue
						.poll();
				if (null == bsr)
					break;
				mBitmapSoftReferenceLinkedHashMap.remove(bsr.mURI);
			}
		}
	}

	/**
	 * Clears the memory cache.
	 */
	public void clearThumbnailCache() {
		// Locks the strong map, then the soft map, and both are emptied together along with the
		// byte counter.
		synchronized(mBitmapLinkedHashMap){
		synchronized(mBitmapSoftReferenceLinkedHashMap){
		mBitmapLinkedHashMap.clear();
		mBitmapSoftReferenceLinkedHashMap.clear();
		totalBitmapSize = 0;
		MAXBITMAPRATIO = (float) (MAXBITMAPRATIO-2*0.0001);
		
		}
		}

	}
	/**
	 * Values outside 0 to 1 are ignored. Every soft entry is cleared, then the first size *
	 * percent strong entries in access order (least recently used first) are removed. For example,
	 * 10 entries and 0.35 give (int) 3.5 = 3 removals.
	 */
	public void clearPercentCache(float percent){
		if(percent>1||percent<0){
			return ;
		}
		synchronized(mBitmapSoftReferenceLinkedHashMap){
			mBitmapSoftReferenceLinkedHashMap.clear();		
		}
		
		synchronized(mBitmapLinkedHashMap){
			int num = (int) (mBitmapLinkedHashMap.size()*percent);
			Set keys = mBitmapLinkedHashMap.entrySet();
			Iterator iter = keys.iterator();
			// The iterator's remove keeps the map consistent during the walk; entries stay in
			// place once num has been used up.
			while(iter.hasNext()){
				if(num-->0){
					Map.Entry entry = (Map.Entry) iter.next();
					if(entry.getValue()!=null)
						totalBitmapSize -= ((Bitmap) entry.getValue()).getRowBytes()*((Bitmap) entry.getValue()).getHeight();
					iter.remove();
				}else{
					break;
				}
			}
		}
	}

	/**
	 * Thumbnail Cache Limit function
	 */
	public void doThumbnailCacheLimit() {

		// Does nothing unless the persistence threshold is positive. The tracker is created on
		// first use, and its data is reloaded from disk on each call.
		if (mPersistanceThreshold > 0) {
			if (mThumbnailCountLimitedDiscCacheLRU == null) {
				File diskcache_dir = new File(mUseInternalDisk ? mInternalDiskCacheDirectory
						: mDiskCacheDirectory);
				mThumbnailCountLimitedDiscCacheLRU = new ImageCacheCountLimitedDiskCacheLRU(
						diskcache_dir, mPersistanceThreshold);
			}
			mThumbnailCountLimitedDiscCacheLRU.reloadLRUData();
		}
	}

	/**
	 * Writes the tracker's usage order to disk; does nothing if the tracker was never created.
	 */
	public void doThumbnailCacheLimitDataPersistance() {

		if (mThumbnailCountLimitedDiscCacheLRU != null) {
			mThumbnailCountLimitedDiscCacheLRU.lastUsageDataPersistance();
		}
	}

	/**
	 * Builds the active directory plus a separator plus a file name derived from the uri by
	 * MD5.toMD5; the same uri always yields the same path.
	 */
	public String getCachePath(String uri) {
		return mUseInternalDisk ? (mInternalDiskCacheDirectory + File.separator + getFileNameForKey(uri
				.toString()))
				: (mDiskCacheDirectory + File.separator + getFileNameForKey(uri
						.toString()));
	}

	/**
	 * Same naming as getCachePath, but under a tmp subdirectory and with a .tmp suffix.
	 */
	public String getCacheTmpPath(String uri) {
		return mUseInternalDisk ? (mInternalDiskCacheDirectory + File.separator
				+ "tmp" + File.separator + getFileNameForKey(uri.toString()) + ".tmp")
				: (mDiskCacheDirectory + File.separator + "tmp"
						+ File.separator + getFileNameForKey(uri.toString()) + ".tmp");
	}

	private String getFileNameForKey(String key) {
		return MD5.toMD5(key);
	}

	public String getDiskCacheDirectory() {
		return mDiskCacheDirectory;
	}

	public String getInternalDiskCacheDirectory() {
		return mInternalDiskCacheDirectory;
	}

	public long getFileSizeForPath(String path) {
		return utils.getFileSize(path);
	}

	/**
	 * Returns null when utils.readFile reports failure; otherwise returns the whole file content
	 * as bytes.
	 */
	public byte[] readDataForPath(String path) {
		ByteArrayOutputStream streamto = new ByteArrayOutputStream();
		byte[] datas = null;
		if (streamto != null) {
			if (utils.readFile(path, streamto)) {
				datas = streamto.toByteArray();
			}
		}
		try {
			streamto.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * Both disk writes and disk deletions are refused, returning false, when persistence is
	 * disabled or the path is null.
	 */
	public boolean writeFileForPath(String path, byte[] feedData) {
		return mPersistanceThreshold > 0 && path != null ? utils.write2File(
				feedData, path) : false;
	}

	public boolean deleteFileForPath(String path) {
		return mPersistanceThreshold > 0 && path != null ? utils
				.deleteFile(path) : false;
	}

}
