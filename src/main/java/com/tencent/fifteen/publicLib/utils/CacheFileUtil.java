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

  /**
   * Returns external/Android/data/<package>/local_cache, or null when it cannot be created.
   */
  private static File getLocalCacheDir(Context paramContext)
  {
    File localFile1 = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
    File localFile2 = new File(new File(localFile1, paramContext.getPackageName()), "local_cache");
    if (!localFile2.exists())
    {
      if (!localFile2.mkdirs())
      {
        Logger.error(TAG, "Unable to create external cache directory");
        return null;
      }
      try
      {
        // Only written when the directory is first made. A failure here is logged and the
        // directory is still returned.
        new File(localFile2, ".nomedia").createNewFile();
      }
      catch (IOException localIOException)
      {
        Logger.warn(TAG, "Can't create \".nomedia\" file in application external cache directory");
      }
    }
    Logger.debug(TAG, " dir=" + localFile2);
    return localFile2;
  }

  /**
   * Uses the internal cache directory when storage is not mounted or the external directory could
   * not be made.
   */
  public static File getCacheDirOrFallback(Context paramContext)
  {
    File localFile = null;
    if (Environment.getExternalStorageState().equals("mounted"))
      localFile = getLocalCacheDir(paramContext);
    return localFile == null ? paramContext.getCacheDir() : localFile;
  }

  public static String getCachedFilePath(Context paramContext, String paramString)
  {
    String str1 = null;
    if (!CountFormatter.isEmptyOrNull(paramString))
    {
      String str2 = paramString.substring(1 + paramString.lastIndexOf('/'));
      String str3 = getCacheDirOrFallback(paramContext) + "/";
      String str4 = str3 + str2;
      if (FileOperator.exists(str4))
        str1 = str4;
    }
    return str1;
  }

  /**
   * Targets are named the same way as getCachedFilePath, so that method and isCached find the
   * downloaded files.
   */
  public static void downloadFiles(Context paramContext, List paramList, CompletionListener paramCompletionListener)
  {
    String str = getCacheDirOrFallback(paramContext) + "/";
    paramList = new ArrayList(paramList);
    paramList.removeAll(Collections.singleton(null));
    String[] arrayOfString1 = new String[paramList.size()];
    for (int i = 0; i < paramList.size(); i++)
    {
      if (paramList.get(i) != null)
        arrayOfString1[i] = new String((String)paramList.get(i));
    }
    String[] arrayOfString2 = new String[arrayOfString1.length];
    for (int j = 0; j < arrayOfString1.length; j++)
    {
      arrayOfString2[j] = arrayOfString1[j].substring(1 + arrayOfString1[j].lastIndexOf('/'));
      arrayOfString2[j] = (str + arrayOfString2[j]);
    }
    Downloader.download(arrayOfString1, arrayOfString2, true, new BatchDownloadCallback(arrayOfString2.length, paramCompletionListener));
  }

  /**
   * A null URL counts as cached.
   */
  public static boolean isCached(Context paramContext, String paramString)
  {
    boolean bool;
    if (paramString == null)
    {
      bool = true;
    }
    else
    {
      String str1 = paramString.substring(1 + paramString.lastIndexOf('/'));
      String str2 = getCacheDirOrFallback(paramContext) + "/";
      bool = FileOperator.exists(str2 + str1);
    }
    return bool;
  }

  public interface CompletionListener
  {
    void onComplete(int paramInt);
  }
}
