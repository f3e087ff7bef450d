/*
 * Runs as a looper thread and stores its Handler in Statistic._instance.mHandler for posting work.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.os.Handler;
import android.os.Looper;

final class ReportLooperTask
  implements Runnable
{
  @Override
  public void run()
  {
    Looper.prepare();
    Statistic._instance.mHandler = new Handler();
    Looper.loop();
  }
}
