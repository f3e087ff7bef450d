/*
 * Caches downloaded ad images as files in ad_cache under the app's internal files dir, each named
 * AdUtil.toFileName(url) plus ".pic". fetchImage decodes a cached file and downloads it over HTTP
 * only when it is absent. It can require an MD5 match, and a mismatch deletes the file. trimCache
 * first deletes files untouched for seven days. If the cache still exceeds 10 MB, or free
 * data-partition space is below 10 MB, it deletes files in FileComparator order until both limits
 * hold. The cache dir is resolved once AdUtil.appContext is set and is reused after that.
 */
package com.tencent.ads.utility;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageCache {

	public static final String SEPARATOR = File.separator;
	private static String cacheDir = null;

	/**
	 * Returns null until a context is available; otherwise the same url always maps to the same
	 * path.
	 */
	public static String getImagePath(String url) {
		if (getCacheDir() == null) {
			return null;
		} else {
			return new StringBuilder(getCacheDir()).append(
					AdUtil.toFileName(url)).append(".pic").toString();
		}
	}

	public static Bitmap loadImage(String url) {
		return fetchImage(url, null);
	}

	/**
	 * Returns null for a non-file or on any read error; otherwise returns 32 lowercase hex chars.
	 */
	public static String fileMd5(File file) {
		String value = null;
		if (file.isFile()) {
			MessageDigest digest;
			byte buffer[] = new byte[1024];
			try {
				digest = MessageDigest.getInstance("MD5");
				FileInputStream in = new FileInputStream(file);
				int len;
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				in.close();
				value = bytesToHex(digest.digest(), "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static String bytesToHex(byte b[], String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			// Masking makes each byte non-negative, and small values are zero-padded: byte -1
			// gives "ff" and byte 10 gives "0a".
			int v = b[i] & 0xFF;
			if (v < 16)
				sb.append("0" + Integer.toHexString(v)).append(separator);
			else
				sb.append(Integer.toHexString(v)).append(separator);
		}
		return sb.toString();
	}

	public static void trimCache() {
		String cacheDir = getCacheDir();
		if (cacheDir == null) {
			return;
		}
		File dir = new File(cacheDir);
		if (!dir.exists()) {
			return;
		}
		File[] files = dir.listFiles();
		long currentTime = System.currentTimeMillis();
		// Seven days in ms is 604,800,000, which still fits an int.
		long expireTime = 7 * 24 * 3600 * 1000;
		if (files != null) {
			for (File file : files) {
				if (file != null) {
					if (currentTime - file.lastModified() > expireTime) {
						file.delete();
					}
				}
			}
		}

		// if cache is too large or low on disk memory, clean up oldest files
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableSize = blockSize * stat.getAvailableBlocks();

		long maxCacheSize = 10L * 1024 * 1024;
		long cacheSize = getCacheSize();
		SLog.d("ImageCache", "availableSize: " + availableSize + " cacheSize: "
				+ cacheSize);
		// Both limits must hold to stop. For example, 4 MB cached with only 8 MB free still
		// triggers deletion.
		if (cacheSize <= maxCacheSize && availableSize >= maxCacheSize) {
			return;
		}

		files = null;
		String sortDir = getCacheDir();
		if (sortDir != null) {
			File sortedDir = new File(sortDir);
			if (sortedDir.exists()) {
				files = sortedDir.listFiles();
				if (files != null) {
					Arrays.sort(files, new FileComparator());
				}
			}
		}

		if (files == null) {
			return;
		}

		// Each deleted file's length is subtracted from the running size, while availableSize
		// keeps its earlier value for the whole loop.
		for (File file : files) {
			if (file != null) {
				SLog.d("ImageCache", "file deleted: " + file.getName());
				cacheSize -= file.length();
				file.delete();
			}

			if (cacheSize <= maxCacheSize && availableSize >= maxCacheSize) {
				return;
			}
		}
	}

	/**
	 * Sums the lengths of direct entries only, and gives 0 when the dir is missing or unresolved.
	 */
	private static long getCacheSize() {
		long size = 0;
		String cacheDir = getCacheDir();
		if (cacheDir != null) {
			File dir = new File(cacheDir);
			if (dir.exists()) {
				File[] files = dir.listFiles();
				if (files != null) {
					for (File file : files) {
						size += file.length();
					}
				}
			}
		}
		return size;
	}

	/**
	 * Stays null while AdUtil.appContext is null, so callers can retry later. Once set, the path
	 * ends with a separator.
	 */
	public static String getCacheDir() {
		if (cacheDir == null) {
			if (AdUtil.appContext != null) {
				cacheDir = new StringBuilder(AdUtil.appContext.getFilesDir()
						.getAbsolutePath()).append(SEPARATOR)
						.append("ad_cache").append(SEPARATOR)
						.toString();
			} else {
				// unable to get context
				return null;
			}
		}
		return cacheDir;
	}

	/**
	 * Loads the image from cache, downloading it first when it is missing.
	 */
	public static Bitmap fetchImage(String url, String expectMd5) {
		Bitmap img = null;

		// 1.find in cache directory
		String path = getImagePath(url);
		// With an expected md5, a mismatching cached file is deleted by verifyImageMd5, so the
		// download step below fetches it again.
		if (path != null
				&& (expectMd5 == null || verifyImageMd5(path, expectMd5))) {
			img = AdUtil.decodeFile(path);
		}
		if (img != null) {
			return img;
		}

		// 2. check cache directory
		String cacheDir = getCacheDir();
		if (cacheDir != null) {
			File dir = new File(cacheDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String imgPath = getImagePath(url);
			if (imgPath != null) {
				File imgFile = new File(imgPath);
				// Downloads only when no file is present; an existing file that failed to decode
				// is not fetched again.
				if (!imgFile.exists()) {
					// 3. download file and save it to cache directory
					InputStream input = null;
					HttpClient client = new DefaultHttpClient();
					try {
						HttpGet get = new HttpGet(url);
						HttpResponse response = client.execute(get);
						// A non-200 response leaves input null, so nothing is written.
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							input = response.getEntity().getContent();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (input != null) {
						OutputStream output = null;
						try {
							output = new FileOutputStream(imgFile);
							byte buffer[] = new byte[16384];
							int len;
							while ((len = input.read(buffer)) != -1) {
								output.write(buffer, 0, len);
							}
							output.flush();
							output.close();
							input.close();
							SLog.d("ImageCache", "saveInputStreamToFile for image: " + url);
						} catch (Exception e) {
							// A partial file is removed so that a later call downloads it again
							// instead of treating it as cached.
							e.printStackTrace();
							if (imgFile != null) {
								// delete bad file
								imgFile.delete();
							}
						} finally {
							try {
								if (output != null) {
									output.close();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								input.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Releases the client's connections whether or not the download succeeded.
					client.getConnectionManager().shutdown();
				}
			}
		}

		if (expectMd5 == null // skip md5 verify
				|| verifyImageMd5(path, expectMd5)) {
			// verifyImageMd5 deletes the file when its md5 does not match
			// the expected one
			// 4. decode file
			img = AdUtil.decodeFile(path);
		}
		return img;
	}

	/**
	 * Any outcome other than a case-insensitive match deletes the file, including an unreadable
	 * file or a null expectMd5. A null path returns false without touching disk.
	 */
	public static boolean verifyImageMd5(String imgPath, String expectMd5) {
		boolean passed = false;
		if (imgPath != null) {
			File imgFile = new File(imgPath);
			String actualMd5 = fileMd5(imgFile);
			if (expectMd5 != null && actualMd5 != null
					&& expectMd5.equalsIgnoreCase(actualMd5)) {
				passed = true;
				SLog.d("ImageCache", "validate image succeed for img: " + imgPath);
			} else {
				imgFile.delete();
				SLog.d("ImageCache", "validate image failed for img: " + imgPath);
			}
		}
		return passed;
	}

}
