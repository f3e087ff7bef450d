/*
 * Handles the message reporting how an update download ended. Code 1 means success, code 0 means
 * failure, and any other code only stops the service. On success, when the task asked for progress
 * notifications, it retitles the service's shared notification, shows it and starts installing the
 * saved APK; then it broadcasts locally a finish intent carrying the task info and the notify
 * flag. On failure it broadcasts a failed intent instead. Every path ends by stopping the service
 * through its stored intent.
 */
package com.tencent.fifteen.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;

class DownloadProgressHandler extends Handler {
    final VersionUpdateService service;
    private final UpdateInfo updateInfo;
    private final VersionUpdateService.DownloadTask downloadTask;

    DownloadProgressHandler(VersionUpdateService service, VersionUpdateService.DownloadTask task, UpdateInfo info) {
        this.service = service;
        this.downloadTask = task;
        this.updateInfo = info;
    }

    @Override
    public void handleMessage(Message msg) {
        // Built for every message but used only by the success branch, which hands it to the
        // installer together with the package hash.
        Uri uri = Uri.fromFile(new File(downloadTask.savePath));
        switch (msg.what) {
            case 1:
                service.notification.setLatestEventInfo(service, "VideoPioneer_" + updateInfo.appVersionName + ".apk", "下载成功", service.pendingIntent);
                if (downloadTask.notifyProgress) {
                    // Both branches post under id 120, so this notification replaces any earlier
                    // one with that id.
                    service.notificationManager.notify(120, service.notification);
                    VersionUpdateService.installApk(service, uri, updateInfo.packageHash);
                }
                Intent intent = new Intent();
                intent.setAction("com.tencent.weishi.util.DownloadFinish");
                intent.putExtra("response", downloadTask.info);
                intent.putExtra("notifiy", downloadTask.notifyProgress);
                LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
                // The broadcast is sent before the service stops, so receivers always hear the
                // outcome first.
                service.stopService(service.intent);
                break;
            case 0:
                service.notification.setLatestEventInfo(service, "VideoPioneer_" + updateInfo.appVersionName + ".apk", "下载失败", service.pendingIntent);
                if (downloadTask.notifyProgress) {
                    service.notificationManager.notify(120, service.notification);
                }
                Intent failedIntent = new Intent();
                failedIntent.setAction("com.tencent.weishi.util.DownloadFailed");
                LocalBroadcastManager.getInstance(service).sendBroadcast(failedIntent);
                service.stopService(service.intent);
                break;
            default:
                service.stopService(service.intent);
                break;
        }
    }
}
