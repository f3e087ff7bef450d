/*
 * Completion hook for one download batch that requests the next slice of the controller's pending
 * list, or starts unzipping once the list is used up, so batches go out strictly one after
 * another.
 */
package com.tencent.fifteen.murphy.controller;

import com.tencent.fifteen.publicLib.utils.CacheFileUtil;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;

class DownloadFinishCallback implements CacheFileUtil.CompletionListener
{
    final DayRankResourceController controller;
    DownloadFinishCallback(DayRankResourceController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onComplete(int failCount)
    {
        Logger.debug("DayRankResourceController", " downLoad onDownloadFinish in **********************");
        if (this.controller.loadOffset < this.controller.pendingDownloads.size())
        {
            // request the next batch of pending downloads
            int i = this.controller.loadOffset + this.controller.batchSize;
            // Clamps the end so the last slice stops at the list size; loadOffset may move past
            // the size, and the next call then goes to the unzip branch.
            if (i > this.controller.pendingDownloads.size())
                i = this.controller.pendingDownloads.size();
            this.controller.currentBatch = this.controller.pendingDownloads.subList(this.controller.loadOffset, i);
            this.controller.loadOffset = (this.controller.loadOffset + this.controller.batchSize);
            CacheFileUtil.downloadFiles(FifteenApplication.getInstance().getApplicationContext(), this.controller.currentBatch, this);
        }
        else
            this.controller.startUnzipThread();
    }
}
