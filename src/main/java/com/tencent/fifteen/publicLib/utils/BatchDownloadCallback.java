package com.tencent.fifteen.publicLib.utils;

import com.tencent.fifteen.download.DownloadCallback;
import com.tencent.fifteen.util.Logger;

import java.io.File;

/**
 * Counts finished items, failures included. It tells the listener once after total items, and
 * always with code 0.
 */
class BatchDownloadCallback extends DownloadCallback
{
  private final CacheFileUtil.CompletionListener listener;
  private final int total;
  int completedCount = 0;

  BatchDownloadCallback(int paramInt, CacheFileUtil.CompletionListener paramCompletionListener)
  {
    this.total = paramInt;
    this.listener = paramCompletionListener;
  }

  private void onItemDone()
  {
    this.completedCount = (1 + this.completedCount);
    // Uses >= rather than ==, so the listener also fires for any extra callbacks past total. A
    // batch of zero items gets no callbacks, so it never fires.
    if ((this.completedCount >= this.total) && (this.listener != null))
      this.listener.onComplete(0);
  }

  @Override
  public void onProgress(long paramLong1, long paramLong2, int paramInt1, int paramInt2)
  {
    // Multiplies before dividing to keep integer precision. For example, 512 of 2048 gives 25.
    int i = (int)(paramLong2 * 100L / paramLong1);
    Logger.debug(CacheFileUtil.TAG, " progress=" + i);
  }

  @Override
  public void onSuccess(Object paramObject, int paramInt)
  {
    onLoadSuccess((File)paramObject, paramInt);
  }

  @Override
  public void onFailure(Throwable paramThrowable, int paramInt, String paramString)
  {
    Logger.debug(CacheFileUtil.TAG, " load onFailure strMsg=" + paramString);
    onItemDone();
  }

  public void onLoadSuccess(File paramFile, int paramInt)
  {
    Logger.debug(CacheFileUtil.TAG, " load success");
    onItemDone();
  }
}
