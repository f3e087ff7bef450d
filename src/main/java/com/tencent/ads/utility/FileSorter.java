/*
 * Sorts in place with FileComparator and ignores null; Collections.sort is stable, so equal times
 * keep their order.
 */
package com.tencent.ads.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 文件按修改时间排序,最旧的在前。
 */
public class FileSorter {

	public static void sort(ArrayList<File> files) {
		if (files != null) {
			Collections.sort(files, new FileComparator());
		}
	}
}
