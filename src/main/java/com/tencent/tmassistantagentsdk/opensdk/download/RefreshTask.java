/*
 * Runnable that passes each PackageTaskInfo in the list to the scheduler's refresh. It reports
 * back only the ones that refreshed successfully.
 */
package com.tencent.tmassistantagentsdk.opensdk.download;

import com.tencent.tmassistantagentsdk.business.model.PackageTaskInfo;
import com.tencent.tmassistantagentsdk.common.SdkLog;

import java.util.ArrayList;
import java.util.List;

class RefreshTask implements Runnable {

    final DownloadScheduler scheduler;
    final List items;
    final DownloadQueryListener listener;

    RefreshTask(DownloadScheduler scheduler, List items, DownloadQueryListener listener) {
        this.scheduler = scheduler;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A new list is built, so the caller's items list is left unmodified; an empty input
        // yields an empty result.
        List list = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            PackageTaskInfo info = (PackageTaskInfo) items.get(i);
            if (scheduler.refreshDownloadInfo(info)) {
                SdkLog.d("DownloadScheduler", "refresh sucess!");
                list.add(info);
            }
        }

        // With a null listener the refresh still runs, but the results are dropped.
        if (listener != null) {
            listener.onResult(list);
        }
    }

}
