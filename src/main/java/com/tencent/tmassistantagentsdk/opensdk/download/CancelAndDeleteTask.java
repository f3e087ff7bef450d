/*
 * Runnable that cancels an SDK download and then removes the given PackageTaskInfo from the
 * scheduler. taskKey is passed where cancelDownloadTask expects the download URL.
 */
package com.tencent.tmassistantagentsdk.opensdk.download;

import com.tencent.tmassistantagentsdk.business.model.PackageTaskInfo;
import com.tencent.tmassistantagentsdk.common.SdkLog;

class CancelAndDeleteTask implements Runnable {

    final DownloadScheduler scheduler;
    final String taskKey;
    final PackageTaskInfo downloadInfo;

    CancelAndDeleteTask(DownloadScheduler scheduler, String taskKey, PackageTaskInfo downloadInfo) {
        this.scheduler = scheduler;
        this.taskKey = taskKey;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void run() {
        try {
            // If anything here throws, the delete is skipped and the error is only logged.
            SDKDownloaderManager.getInstance().cancelDownloadTask(taskKey);
            scheduler.deleteDownloadInfo(downloadInfo);
        } catch (Exception e) {
            SdkLog.e("DownloadScheduler", "downloadSDKClient>>>" + e.getMessage());
        }
    }

}
