/*
 * Runnable run after a download ends. It copies the SDK task id into the record and stores it,
 * installs the download when autoInstall is set, and then asks the SDK manager to release its
 * service.
 */
package com.tencent.tmassistantagentsdk.opensdk.download;

import com.tencent.tmassistantagentsdk.business.model.PackageTaskInfo;
import com.tencent.tmassistantagentsdk.common.SdkLog;
import com.tencent.tmassistantsdk.downloadclient.TMAssistantDownloadTaskInfo;

class FinishTask implements Runnable {

    final DownloadScheduler scheduler;
    final PackageTaskInfo downloadInfo;

    FinishTask(DownloadScheduler scheduler, PackageTaskInfo downloadInfo) {
        this.scheduler = scheduler;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void run() {
        try {
            TMAssistantDownloadTaskInfo taskInfo = SDKDownloaderManager.getInstance()
                    .getTaskInfoFromSDK(downloadInfo.downloadUrl);
            // A null task info (empty URL, or a lookup that failed) leaves the record unsaved, but
            // the install and release steps below still run.
            if (taskInfo != null) {
                downloadInfo.taskId = taskInfo.b;
                scheduler.addDownloadInfo(downloadInfo);
            }
        } catch (Exception e) {
            SdkLog.e("DownloadScheduler", "downloadSDKClient>>>" + e.getMessage());
        }
        /**
         * 自动安装
         */
        if (downloadInfo.autoInstall) {
            // autoInstall is checked even when the SDK lookup threw, so installing does not depend
            // on the record having been saved.
            scheduler.installDownload(downloadInfo);
        }
        /**
         * 终止SDK服务
         */
        SDKDownloaderManager.getInstance().onAllDownloadFinish();
    }

}
