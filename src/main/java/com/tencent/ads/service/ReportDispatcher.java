/*
 * Makes one pass over the schedule's shared report queue, only while the network is up, and sends
 * each event as a POST or a GET ping. An event that succeeds, or that runs out of attempts, goes
 * to AdSchedule.onReportFailed with its ack url. Any other failure goes back on the queue.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.ads.network.InternetService;
import com.tencent.ads.utility.DeviceInfo;

class ReportDispatcher implements Runnable {
    final AdSchedule schedule;

    ReportDispatcher(AdSchedule adschedule) {
        super();
        schedule = adschedule;
    }

    public void run() {
        if (DeviceInfo.isNetworkAvailable()) {
            int size = schedule.reportQueue.size();
            // An empty queue is announced here, and the loop below then returns at once.
            if (size == 0) {
                AdSchedule.onReportQueueEmpty(schedule);
            }
            // Counting down from the starting size keeps events re-offered below out of this pass.
            for (int i = size;;i = i - 1) {
                if (i <= 0)
                    return;
                ReportEvent reportevent = (ReportEvent) schedule.reportQueue
                        .poll();
                if (reportevent != null) {
                    reportevent.incrementRepeatCount();
                    String url = reportevent.getUrl();
                    boolean flag;
                    if (!TextUtils.isEmpty(reportevent.getPostData())) {
                        flag = InternetService.doPostPing(url, reportevent
                                .getPostData());
                    } else {
                        // The count was just incremented, so an event that starts at 0 sends url
                        // "u" as "u&rt=1".
                        if (reportevent.isAppendRepeat()
                                && reportevent.getRepeatCount() > 0) {
                            url = (new StringBuilder(String.valueOf(url)))
                                    .append("&rt=").append(
                                    reportevent.getRepeatCount())
                                    .toString();
                        }
                        flag = InternetService.ping(url);
                    }
                    if (flag) {
                        AdSchedule.onReportFailed(schedule,
                                reportevent.getAckUrl());
                    } else if (reportevent.getRepeatCount() <= 5) {
                        schedule.reportQueue.offer(reportevent);
                        AdSchedule.retryReport(schedule, reportevent);
                    } else {
                        AdSchedule.onReportFailed(schedule,
                                reportevent.getAckUrl());
                    }
                }
            }
        }
    }
}
