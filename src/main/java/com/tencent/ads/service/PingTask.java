/*
 * Sends one report event on a worker thread and, if the send fails, hands the event back to the
 * schedule's retry handling. An event with post data is posted as it is. Any other event is turned
 * into a GET url built from its params, done flag and extraInfo.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.network.InternetService;
import com.tencent.ads.utility.SLog;

class PingTask implements Runnable {
    private final ReportEvent report;
    final AdSchedule schedule;

    PingTask(AdSchedule adschedule, ReportEvent reportevent) {
        super();
        schedule = adschedule;
        report = reportevent;
    }

    public void run() {
        boolean flag = false;
        if (report != null) {
            ReportEvent reportevent = report;
            if (reportevent != null) {
                SLog.d("InternetService",
                        (new StringBuilder("start ping, url:")).append(
                        reportevent.getUrl()).toString());
                // A non-empty post body takes priority and skips url building entirely.
                if (!TextUtils.isEmpty(reportevent.getPostData())) {
                    flag = InternetService.doPostPing(reportevent.getUrl(),
                            reportevent.getPostData());
                } else {
                    String url = InternetService.createUrl(reportevent.getUrl(),
                            reportevent.getParams(), reportevent.isDone(),
                            reportevent.extraInfo);
                    // On failure the built url replaces the raw one, so later retries send it as
                    // it is, without rebuilding it.
                    if (!InternetService.ping(url)) {
                        reportevent.setUrl(url);
                    } else {
                        flag = true;
                    }
                }
            }
            // Only a failed send reaches this point; a successful first ping leaves nothing
            // queued.
            if (!flag) {
                schedule.reportQueue.offer(report);
                AdSchedule.retryPing(schedule, report);
                schedule.processQueue();
            }
        }
    }
}
