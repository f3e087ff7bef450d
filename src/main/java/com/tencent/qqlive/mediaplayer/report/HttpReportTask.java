/*
 * Carries report parameters and a host so that Statistic.postHttpRequest can be called with them
 * later, on whichever thread runs this task.
 */
package com.tencent.qqlive.mediaplayer.report;

import java.util.HashMap;

class HttpReportTask
  implements Runnable
{
  final Statistic statistic;
  final HashMap params;
  final String host;

  HttpReportTask(Statistic statistic, HashMap params, String host)
  {
    this.statistic = statistic;
    this.params = params;
    this.host = host;
  }
  
  @Override
  public void run()
  {
    Statistic.postHttpRequest(this.params, this.host);
  }
}
