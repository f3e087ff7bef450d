/*
 * Builds File paths for app data in either the external-storage app directory or the internal
 * files directory, choosing external when IOUtil reports storage mounted. The helpers return null
 * when their root directory is null, and they only compose paths, never creating anything on disk.
 */
package com.tencent.fifteen.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import pi.android.IOUtil;

public class StorageDirs {
	
	public static File getExternalAppDir(Context context) {
		File rootDir = Environment.getExternalStorageDirectory();
		if (rootDir == null) {
			return null;
		} else {
			// The path is composed by hand as <external root>/Android/data/<package name>/files; a
			// root of R and package p.q give R/Android/data/p.q/files.
			String path = rootDir.getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "files";
			return new File(path);
		}
	}
	
	public static File getExternalAppFile(Context context, String name) {
		File rootDir = getExternalAppDir(context);
		if (rootDir == null) {
			return null;
		} else {
			return new File(rootDir.getAbsolutePath() + File.separator + name);
		}
	}
	
	public static File getInternalFilesDir(Context context) {
		return context.getFilesDir();
	}
	
	public static File getInternalFile(Context context, String name) {
		File rootDir = getInternalFilesDir(context);
		if (rootDir == null) {
			return null;
		} else {
			return new File(rootDir.getAbsolutePath() + File.separator + name);
		}
	}
	
	public static File getStorageFile(Context context, String name) {
		// Falls back to internal storage whenever external storage is not mounted, so the same
		// name can resolve to different directories from one call to the next.
		if (IOUtil.isExternalStorageMounted()) {
			return getExternalAppFile(context, name);
		} else {
			return getInternalFile(context, name);
		}
	}
}
