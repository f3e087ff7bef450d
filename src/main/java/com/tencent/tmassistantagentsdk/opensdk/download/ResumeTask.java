/*
 * Runnable that forwards an Activity resume to YYBDownloaderManager.onResume, where parked YYB
 * requests are picked up.
 */
package com.tencent.tmassistantagentsdk.opensdk.download;

import android.app.Activity;

class ResumeTask implements Runnable {

    final DownloadScheduler scheduler;
    final Activity activity;

    ResumeTask(DownloadScheduler scheduler, Activity activity) {
        this.scheduler = scheduler;
        this.activity = activity;
    }

    @Override
    public void run() {
        YYBDownloaderManager.getInstance().onResume(activity);
    }

}
