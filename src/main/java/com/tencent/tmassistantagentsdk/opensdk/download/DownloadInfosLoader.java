/*
 * Runnable that replaces the scheduler's downloadInfos map wholesale with the result of
 * InstalledAppQuery. The raw cast fails at runtime unless that result is a ConcurrentHashMap.
 */
package com.tencent.tmassistantagentsdk.opensdk.download;

import com.tencent.tmassistantagentsdk.business.storage.InstalledAppQuery;

import java.util.concurrent.ConcurrentHashMap;

class DownloadInfosLoader implements Runnable {

    final DownloadScheduler scheduler;

    DownloadInfosLoader(DownloadScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        scheduler.downloadInfos = (ConcurrentHashMap) InstalledAppQuery.getInstance().getDownloadInfos();
    }

}
