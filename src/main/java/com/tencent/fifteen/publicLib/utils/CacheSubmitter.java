/*
 * Passes the app data directory, the cache directory and FileCache's directory to
 * FileOperator.processPath. The FileUtil getters create these directories if they don't exist.
 * reportAppDirs also passes whatever value SharedStrings.text holds at call time.
 */
package com.tencent.fifteen.publicLib.utils;

import com.tencent.fifteen.publicLib.dataLoaderBase.FileCache;
import com.tencent.fifteen.publicLib.file.FileOperator;

public class CacheSubmitter
{
  public static void reportAppDirs()
  {
    String appDir = FileUtil.getAppCacheDir();
    String fileCacheDir = FileCache.getInstance().getCacheDir();
    FileOperator.processPath(appDir);
    FileOperator.processPath(fileCacheDir);
    FileOperator.processPath(SharedStrings.text);
  }

  public static void reportCacheDir()
  {
    String cacheDir = FileUtil.getCacheDir();
    String fileCacheDir = FileCache.getInstance().getCacheDir();
    FileOperator.processPath(cacheDir);
    FileOperator.processPath(fileCacheDir);
  }
}
