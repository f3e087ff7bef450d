/*
 * Counts finished items of one batch download, treating success and failure alike, and calls the
 * listener with code 0 once the count reaches the batch size. Progress is only logged.
 */
package com.tencent.fifteen.publicLib.utils;

import com.tencent.fifteen.download.DownloadCallback;
import com.tencent.fifteen.util.Logger;

import java.io.File;

class BatchDownloadCallback extends DownloadCallback
{
  private final CacheFileUtil.CompletionListener listener;
  private final int total;
  int completedCount = 0;

  BatchDownloadCallback(int total, CacheFileUtil.CompletionListener listener)
  {
    this.total = total;
    this.listener = listener;
  }

  private void onItemDone()
  {
    // The check uses >= rather than ==, so any callback that arrives after the count has reached
    // total notifies the listener again. For example, with total 3, two successes and one failure
    // fire onComplete(0) on the third call.
    this.completedCount = (1 + this.completedCount);
    if ((this.completedCount >= this.total) && (this.listener != null))
      this.listener.onComplete(0);
  }

  @Override
  public void onProgress(long count, long total, int index, int totalCount)
  {
    int i = (int)(total * 100L / count);
    Logger.debug(CacheFileUtil.TAG, " progress=" + i);
  }

  @Override
  public void onSuccess(Object result, int index)
  {
    // The downloader result must be a File, or the cast throws ClassCastException.
    onLoadSuccess((File)result, index);
  }

  @Override
  public void onFailure(Throwable error, int code, String message)
  {
    Logger.debug(CacheFileUtil.TAG, " load onFailure strMsg=" + message);
    onItemDone();
  }

  public void onLoadSuccess(File file, int index)
  {
    Logger.debug(CacheFileUtil.TAG, " load success");
    onItemDone();
  }
}
