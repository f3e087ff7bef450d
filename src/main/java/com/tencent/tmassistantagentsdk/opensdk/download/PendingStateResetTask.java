/*
 * Runnable that walks every stored record. For YYB-routed records (downloadConfig 1) in state 2 or
 * 20, it moves them to state 3 and notifies the scheduler's listeners.
 */
package com.tencent.tmassistantagentsdk.opensdk.download;

import com.tencent.tmassistantagentsdk.business.model.PackageTaskInfo;

import java.util.Collection;

class PendingStateResetTask implements Runnable {

    final DownloadScheduler scheduler;

    PendingStateResetTask(DownloadScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        for (PackageTaskInfo task : (Collection<PackageTaskInfo>) scheduler.downloadInfos.values()) {
            // Records are changed in place through the map's values view, so no re-insert is
            // needed.
            if (task.downloadConfig == 1
                    && (task.getState() == 2 || task.getState() == 20)) {
                // 更新状态
                task.setState(3);
                scheduler.notifyListener(task.getState(), task);
            }
        }
    }

}
