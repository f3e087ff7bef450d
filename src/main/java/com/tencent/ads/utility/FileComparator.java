/*
 * Orders by lastModified using explicit comparisons, which avoids int overflow from a long
 * difference; missing files report 0 and sort first.
 */
package com.tencent.ads.utility;

import java.io.File;
import java.util.Comparator;

/**
 * 按最后修改时间比较文件,最旧的在前。
 */
public class FileComparator implements Comparator<File> {

	@Override
	public int compare(File f1, File f2) {
		long t1 = f1.lastModified();
		long t2 = f2.lastModified();
		return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
	}
}
