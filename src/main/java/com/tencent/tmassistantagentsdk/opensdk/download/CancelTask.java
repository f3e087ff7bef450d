/*
 * Runnable that cancels one SDK download, handing taskKey to cancelDownloadTask as its download
 * URL; any exception is logged rather than propagated.
 */
package com.tencent.tmassistantagentsdk.opensdk.download;

import com.tencent.tmassistantagentsdk.common.SdkLog;

class CancelTask implements Runnable {

    final DownloadScheduler scheduler;
    final String taskKey;

    CancelTask(DownloadScheduler scheduler, String taskKey) {
        this.scheduler = scheduler;
        this.taskKey = taskKey;
    }

    @Override
    public void run() {
        try {
            SDKDownloaderManager.getInstance().cancelDownloadTask(taskKey);
        } catch (Exception e) {
            SdkLog.e("DownloadScheduler", "downloadSDKClient>>>" + e.getMessage());
        }
    }

}
