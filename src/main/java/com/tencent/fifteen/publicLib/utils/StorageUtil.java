/*
 * Resolves one storage directory path, caches it in a static field and hands it out. The path is
 * the external storage root when external storage is preferred and FileUtil reports it writable;
 * otherwise it is the app's internal files directory, with a trailing separator added when the
 * path is non-empty. getStorageDir resolves lazily on first use and again whenever the cached
 * value is null or empty, and resolveDir writes its result straight into cachedPath. formatSize is
 * an independent helper that renders a byte count with a B, K, M or G unit and one truncated
 * decimal.
 */
package com.tencent.fifteen.publicLib.utils;

import android.content.Context;
import android.os.Environment;

import com.tencent.fifteen.system.FifteenApplication;

import java.io.File;

/**
 * 存储目录工具类
 *
 */
public class StorageUtil {

	public static String getStorageDir() {
		// The lookup repeats whenever the cache is null or empty, so a resolution that left an
		// empty path is retried on the next call.
		if (CommonUtils.isNullOrEmpty(cachedPath)) {
			cachedPath = initStorageDir();
		}
		return cachedPath;
	}

	private static String initStorageDir() {
		final FifteenApplication application = FifteenApplication.getInstance();
		// 优先外部存储
		resolveDir(application, preferExternal, true);
		// resolveDir stores its result in cachedPath as a side effect, which is why the field is
		// returned here.
		return cachedPath;
	}

	/**
	 * 确定存储目录：优先外部目录，否则使用应用程序目录
	 * 
	 * @param preferExternal
	 *            是否优先外部目录
	 * @param withStorage
	 *            是否在路径末尾补上分隔符
	 */
	private static void resolveDir(Context context, boolean preferExternal,
			boolean withStorage) {
		File extRoot = null;
		// External storage is used only when it is preferred and writable; otherwise, or if it
		// yields null, the internal files directory is used.
		if (preferExternal && FileUtil.isExternalStorageWritable()) {
			extRoot = getExternalDir(context);
		}
		if (extRoot == null) {
			extRoot = getInternalDir(context);
		}
		// Without any directory the cached path becomes empty, which getStorageDir treats as
		// unresolved.
		cachedPath = extRoot != null ? extRoot.getAbsolutePath() : "";
		if (withStorage) {
			cachedPath = withTrailingSeparator(cachedPath);
		}
	}

	/**
	 * 获取外部存储目录
	 * 
	 * @param context
	 * @return 返回文件所在目录路径
	 */
	private static File getExternalDir(Context context) {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * 获取app存储目录
	 * 
	 * @param context
	 * @return 返回文件所在目录路径
	 */
	private static File getInternalDir(Context context) {
		// When getFilesDir gives null, the path is built from the app data directory plus /files/.
		File dirPath = context.getFilesDir();
		if (dirPath == null) {
			String path = context.getApplicationInfo().dataDir + "/files";
			path += "/";
			dirPath = new File(path);
		}
		return dirPath;
	}

	private static String withTrailingSeparator(String path) {
		if (!CommonUtils.isNullOrEmpty(path)) {
			// Appends the separator only if the last character is not already one; a null or empty
			// path is returned unchanged.
			if (!path.substring(path.length() - 1).equals(File.separator)) {
				path += File.separator;
			}
		}
		return path;
	}

	/**
	 * 格式化文件尺寸单位
	 * @param size
	 * @return
	 */
	public static String formatSize(long size) {
		String unit = "B";
		double fileSize = size;
		// Example: 1536 bytes falls in the K range and becomes 1.5, printed as 1.5K.
		if (fileSize < 1024) {
			unit = "B";
		} else if (fileSize < 1024 * 1024) {
			fileSize = fileSize / 1024;
			unit = "K";
		} else if (fileSize < 1024 * 1024 * 1024) {
			fileSize = fileSize / (1024 * 1024);
			unit = "M";
		} else {
			fileSize = fileSize / (1024 * 1024 * 1024);
			unit = "G";
		}
		// The decimal is truncated by taking the first character after the point, so 1.99 prints
		// as 1.9 instead of being rounded.
		String[] sizes = ((Double) fileSize).toString().split("\\.");
		if (sizes == null || sizes.length == 0) {
			return "0.0" + unit;
		} else if (1 == sizes.length) {
			return sizes[0] + ".0" + unit;
		} else {
			return sizes[0] + "." + sizes[1].charAt(0) + unit;
		}
	}

	// 优先存储卡目录
	private static boolean preferExternal = true;
	// 存储目录
	private static String cachedPath = null;
}
