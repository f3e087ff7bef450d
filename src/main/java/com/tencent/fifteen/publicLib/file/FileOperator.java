package com.tencent.fifteen.publicLib.file;

import java.io.File;

public class FileOperator {

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	/** Clears a directory: deletes everything under path and keeps the directory itself. */
	public static void processPath(String path) {
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File file : files) {
				processPath(file.getPath());
				file.delete();
			}
		}
	}
}
