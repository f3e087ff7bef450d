/*
 * Manages cached ad videos as vid_fmt.mp4 files in an ad/video folder under the app's external
 * files dir. A lookup touches a found file's modified time, which trimCache then uses for expiry.
 * Format lookups keep a single cached quality per vid. listVideoFiles supplies trimming and
 * getVids with the .mp4 files sorted by FileSorter; other files in the folder are ignored.
 */
package com.tencent.ads.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 视频缓存/清理
 * 
 * <p>
 * 1.视频缓存目录: sdcard/android/data/包名/files/ad/video/
 * <p>
 * 2.视频文件命名规则: vid_fmt.mp4
 */
public class VideoCache {

	private static final String SEPARATOR = File.separator;
	private static String cacheDir = null;

	/**
	 * Refreshing lastModified on a hit keeps a recently used video from expiring in trimCache.
	 */
	public static boolean touchIfExists(String path) {
		boolean exists = false;
		if (path != null) {
			File f = new File(path);
			if (f.exists()) {
				exists = true;
				f.setLastModified(System.currentTimeMillis());
				SLog.d("AdVideoCache", "file cached: " + path);
			}
		}
		return exists;
	}

	public static void trimCache(int rule, int cacheExpiredDay) {
		SLog.d("AdVideoCache", "maxVideoCacheCount: " + rule
				+ ", cacheExpiredDay: " + cacheExpiredDay);
		long maxVideoCacheCount = rule;
		int maxExpiredDay = cacheExpiredDay;
		// The 24L makes the product long, so 7 days gives 604,800,000 ms.
		long expiredMillis = maxExpiredDay * 24L * 60 * 60 * 1000;

		ArrayList files = listVideoFiles();
		long currentTime = System.currentTimeMillis();
		if (files != null) {
			long currentVideoCacheCount = files.size();
			for (Iterator iterator = files.iterator(); iterator.hasNext();) {
				File cacheFile = (File) iterator.next();
				if (cacheFile != null) {
					// Files are taken in FileSorter order. With 5 files and a rule of 3, the first
					// two are deleted for count, and the rest are then checked against the expiry.
					if (currentVideoCacheCount > maxVideoCacheCount) {
						// file exceed maxCacheCount
						SLog.d("AdVideoCache",
								"file deleted: " + cacheFile.getName());
						cacheFile.delete();
						currentVideoCacheCount--;
					} else if (currentTime - cacheFile.lastModified() > expiredMillis) {
						// file exceed maxExpiredDay
						SLog.d("AdVideoCache",
								"file deleted: " + cacheFile.getName());
						cacheFile.delete();
						currentVideoCacheCount--;
					}
				}
			}
		}
	}

	public static int getCacheCount() {
		int count = 0;
		String videoCacheDir = getCacheDir();
		if (videoCacheDir != null) {
			File dir = new File(videoCacheDir);
			if (dir.exists()) {
				File[] videoFiles = dir.listFiles();
				if (videoFiles != null) {
					for (File file : videoFiles) {
						if (file != null) {
							// 只查找后缀名为mp4的文件
							if (file.getName().endsWith(".mp4")) {
								count++;
							}
						}
					}
				}
			}
		}
		return count;
	}

	/**
	 * Returns the smallest .mp4 lastModified in seconds, or 0 when there are none; 0 also serves
	 * as the not-yet-set marker.
	 */
	public static long getOldestModified() {
		long oldstModified = 0;
		long ret = 0;
		String videoCacheDir = getCacheDir();
		if (videoCacheDir != null) {
			File dir = new File(videoCacheDir);
			if (dir.exists()) {
				File[] videoFiles = dir.listFiles();
				if (videoFiles != null) {
					for (File file : videoFiles) {
						if (file != null) {
							// 只查找后缀名为mp4的文件
							if (file.getName().endsWith(".mp4")) {
								long tmp = file.lastModified();
								if (tmp < oldstModified || oldstModified == 0) {
									oldstModified = tmp;
								}
							}
						}
					}
				}
			}
		}
		ret = oldstModified / 1000l;
		return ret;
	}

	/**
	 * Stays null while no context or external storage is available, and is retried on each call.
	 * Once resolved, the path is kept and the folder is created.
	 */
	public static String getCacheDir() {
		if (cacheDir == null) {
			if (AdUtil.appContext != null) {
				File videoDir = AdUtil.appContext.getExternalFilesDir(null);
				if (videoDir != null) {
					cacheDir = videoDir.getAbsoluteFile() + SEPARATOR + "ad"
							+ SEPARATOR + "video" + SEPARATOR;
					File dir = new File(cacheDir);
					if (!dir.exists()) {
						dir.mkdirs();
					}
				}
			}
		}
		return cacheDir;
	}

	/**
	 * list sorted mp4 files in video cache directory
	 */
	private static ArrayList listVideoFiles() {
		ArrayList files = null;

		String videoCacheDir = getCacheDir();
		if (videoCacheDir == null) {
			// unable to access video dir for some reason
			return files;
		}

		File dir = new File(videoCacheDir);
		// An unresolved dir gives null, but a resolved dir that is missing gives an empty list.
		files = new ArrayList();
		if (dir.exists()) {
			File[] videoFiles = dir.listFiles();
			if (videoFiles != null) {
				for (File file : videoFiles) {
					if (file != null) {
						// 只查找后缀名为mp4的文件
						if (file.getName().endsWith(".mp4")) {
							files.add(file);
						}
					}
				}
			}
			// 排序
			if (!AdUtil.isEmpty(files)) {
				FileSorter.sort(files);
			}
		}
		return files;
	}

	/**
	 * Vid "a1" with fmt "hd" gives <cacheDir>a1_hd.mp4; the result is null when the dir cannot be
	 * resolved.
	 */
	public static String buildVideoPath(String vid, String fmt) {
		if (getCacheDir() == null) {
			return null;
		} else {
			return new StringBuilder(getCacheDir()).append(vid).append("_")
					.append(fmt).append(".mp4").toString();
		}
	}

	public static String findCachedVideo(String vid, String fmt) {
		String path = null;

		String[] firstEndHD = { "fhd", "shd", "hd", "sd", "msd" };
		boolean isInFirstEndHDFormat = false;
		int i = 0;
		for (int len = firstEndHD.length; i < len; i++) {
			if (firstEndHD[i].equalsIgnoreCase(fmt)) {
				isInFirstEndHDFormat = true;
				break;
			}
		}

		// For a listed format at index i, the first cached format at an index of i or lower wins,
		// and every cached format after it is deleted. For example, fmt "hd" (i=2) with shd and sd
		// cached returns shd and deletes sd. With only sd cached, it returns null and keeps sd.
		if (isInFirstEndHDFormat) {
			boolean findOne = false;
			for (int j = 0, len = firstEndHD.length; j < len; j++) {
				String newFmt = firstEndHD[j];
				String newPath = buildVideoPath(vid, newFmt);
				if (touchIfExists(newPath)) {
					if (findOne || j > i) {
						if (findOne) {
							File file = new File(newPath);
							if (file != null) {
								SLog.d("AdVideoCache",
										"file deleted: " + file.getName());
								file.delete();
							}
						}
						continue;
					}
					path = newPath;
					findOne = true;
				}
			}
		} else {
			// Any other format matches only its exact file.
			String tmp = buildVideoPath(vid, fmt);
			if (touchIfExists(tmp)) {
				path = tmp;
			}
		}

		return path;
	}


	/**
	 * vids of the cached ad videos (files named vid_fmt.mp4), oldest first
	 */
	public static ArrayList getVids() {
		ArrayList vids = new ArrayList();
		ArrayList files = listVideoFiles();
		if (files != null) {
			for (Object file : files) {
				String name = ((File) file).getName();
				// lastIndexOf keeps underscores inside the vid, so "a_b_hd.mp4" gives "a_b". Names
				// with no '_' after position 0 are skipped.
				int index = name.lastIndexOf('_');
				if (index > 0) {
					vids.add(name.substring(0, index));
				}
			}
		}
		return vids;
	}
}
