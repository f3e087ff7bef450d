package com.tencent.fifteen.publicLib.utils;

import com.tencent.fifteen.publicLib.dataLoaderBase.FileCache;
import com.tencent.fifteen.publicLib.file.FileOperator;

public class CacheSubmitter
{
  /**
   * Hands the app directory, the FileCache path and the shared SharedStrings.text to
   * FileOperator.processPath, in that order.
   */
  public static void reportAppDirs()
  {
    String str1 = FileUtil.getAppCacheDir();
    String str2 = FileCache.getInstance().getCacheDir();
    FileOperator.processPath(str1);
    FileOperator.processPath(str2);
    FileOperator.processPath(SharedStrings.text);
  }

  /**
   * Same as reportAppDirs, but with the cache subdirectory and without the shared text.
   */
  public static void reportCacheDir()
  {
    String str1 = FileUtil.getCacheDir();
    String str2 = FileCache.getInstance().getCacheDir();
    FileOperator.processPath(str1);
    FileOperator.processPath(str2);
  }
}
