/*
 * Resolves a cache directory, using an app-specific folder on external storage or else the
 * internal cache directory, and maps each URL to a file in it named by the URL's last path
 * segment. Callers can check whether that file exists, or pass a URL list to downloadFiles.
 * downloadFiles hands the list to Downloader with a BatchDownloadCallback, which reports
 * completion through CompletionListener.
 */
package com.tencent.fifteen.publicLib.utils;

import android.content.Context;
import android.os.Environment;

import com.tencent.fifteen.download.Downloader;
import com.tencent.fifteen.publicLib.file.FileOperator;
import com.tencent.fifteen.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CacheFileUtil
{
  static final String TAG = CacheFileUtil.class.getSimpleName();

  private static File getLocalCacheDir(Context context)
  {
    // Builds <external storage>/Android/data/<package name>/local_cache.
    File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
    File cacheDir = new File(new File(dataDir, context.getPackageName()), "local_cache");
    if (!cacheDir.exists())
    {
      if (!cacheDir.mkdirs())
      {
        Logger.error(TAG, "Unable to create external cache directory");
        // Returning null here makes getCacheDirOrFallback use the internal cache directory
        // instead.
        return null;
      }
      try
      {
        // The .nomedia file is made only when the directory is first created. If this fails, the
        // failure is only logged and the directory is still returned.
        new File(cacheDir, ".nomedia").createNewFile();
      }
      catch (IOException e)
      {
        Logger.warn(TAG, "Can't create \".nomedia\" file in application external cache directory");
      }
    }
    Logger.debug(TAG, " dir=" + cacheDir);
    return cacheDir;
  }

  public static File getCacheDirOrFallback(Context context)
  {
    File dir = null;
    // This checks only that storage is mounted, not that it is writable.
    if (Environment.getExternalStorageState().equals("mounted"))
      dir = getLocalCacheDir(context);
    return dir == null ? context.getCacheDir() : dir;
  }

  public static String getCachedFilePath(Context context, String url)
  {
    String path = null;
    if (!CountFormatter.isEmptyOrNull(url))
    {
      String fileName = url.substring(1 + url.lastIndexOf('/'));
      String dirPath = getCacheDirOrFallback(context) + "/";
      String filePath = dirPath + fileName;
      if (FileOperator.exists(filePath))
        path = filePath;
    }
    return path;
  }

  public static void downloadFiles(Context context, List urls, CompletionListener listener)
  {
    String dirPath = getCacheDirOrFallback(context) + "/";
    // The list is copied so the caller's list is left unchanged, and every null entry is removed
    // from the copy before the arrays are sized.
    urls = new ArrayList(urls);
    urls.removeAll(Collections.singleton(null));
    String[] urlArray = new String[urls.size()];
    for (int i = 0; i < urls.size(); i++)
    {
      if (urls.get(i) != null)
        urlArray[i] = new String((String)urls.get(i));
    }
    String[] targets = new String[urlArray.length];
    for (int j = 0; j < urlArray.length; j++)
    {
      targets[j] = urlArray[j].substring(1 + urlArray[j].lastIndexOf('/'));
      targets[j] = (dirPath + targets[j]);
    }
    // The batch size given to the callback is the count after nulls were removed.
    Downloader.download(urlArray, targets, true, new BatchDownloadCallback(targets.length, listener));
  }

  public static boolean isCached(Context context, String url)
  {
    boolean bool;
    if (url == null)
    {
      // A null URL counts as cached.
      bool = true;
    }
    else
    {
      String fileName = url.substring(1 + url.lastIndexOf('/'));
      String dirPath = getCacheDirOrFallback(context) + "/";
      bool = FileOperator.exists(dirPath + fileName);
    }
    return bool;
  }

  public interface CompletionListener
  {
    void onComplete(int code);
  }
}
