// Stand-in for the player SDK's offline DownloadManager over the native download proxies (.so), which cannot be had:
// it holds no records and downloads nothing.
package com.tencent.httpproxy;

import android.content.Context;

import com.tencent.httpproxy.api.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager implements IDownloadManager {
    /**
     * Every record call in this stub fails with false and keeps nothing, so no record is ever
     * stored.
     */
    @Override
    public boolean addDownloadRecord(IDownloadRecord recordInfo) {
        return false;
    }

    @Override
    public boolean updateDownloadRecord(IDownloadRecord recordInfo) {
        return false;
    }

    @Override
    public boolean removeDownloadRecord(String recordId) {
        return false;
    }

    @Override
    public boolean removeDownloadRecords(List n) {
        return false;
    }

    @Override
    public boolean startDownload(String recordId) {
        return false;
    }

    @Override
    public boolean startDownloads(List n) {
        return false;
    }

    @Override
    public boolean stopDownload(String recordId, boolean withdraw) {
        return false;
    }

    @Override
    public boolean stopDownloads(List n, boolean withdraw) {
        return false;
    }

    /**
     * Lookups and factories return null rather than an empty record, array or list, so callers
     * must check for null.
     */
    @Override
    public IDownloadRecord getDownloadRecord(String recordId) {
        return null;
    }

    @Override
    public IDownloadRecord[] getDownloadRecords() {
        return null;
    }

    @Override
    public IDownloadRecord createDownloadRecord() {
        return null;
    }

    @Override
    public String makeDownloadRecordId(int key, String url, String vid) {
        return null;
    }

    @Override
    public boolean restartDownload(String recordId) {
        return false;
    }

    @Override
    public boolean restartDownloads(List n) {
        return false;
    }

    @Override
    public boolean updateDownloadPosition(String s) {
        return false;
    }

    /**
     * Loading, listeners and storage setters have empty bodies, so no listener set here is ever
     * called back.
     */
    @Override
    public void loadOfflineDownloads(final boolean refresh) {
    }

    @Override
    public void setDownloadListener(IDownloadListener listener) {
    }

    @Override
    public void setLoadRecordsListener(ILoadRecordsListener listener) {
    }

    @Override
    public void setSwitchVideoDirectoryListener(ISwitchVideoDirectoryListener listener) {
    }

    @Override
    public void setSwitchRecordDirectoryListener(ISwitchRecordDirectoryListener listener) {
    }

    @Override
    public void switchVideoStorage(String type) {
    }

    @Override
    public void pauseDownloadOn3G() {
    }

    @Override
    public void resumeDownloadOn3G() {
    }

    @Override
    public void switchRecordStorage(IRecordSwitchHelper recordSwitchInfo) {
    }

    @Override
    public boolean convertVideoCacheMP4v1(String originalFile, String targetFile, String recordId) {
        return false;
    }

    @Override
    public boolean addFakeVideoInfo(String recordId, String vid, long addTime) {
        return false;
    }

    @Override
    public void setVideoStorage(String type, String path) {
    }

    @Override
    public void setVideoStorageState(String type, int state) {
    }

    @Override
    public String getVideoPath() {
        return null;
    }

    @Override
    public List getVideoStoragesList() {
        return null;
    }

    @Override
    public String getVideoStorageDirectory(String storageName) {
        return null;
    }

    @Override
    public HashMap getVideoStorages() {
        return null;
    }

    @Override
    public int getVideoStorageState(String storageName) {
        return 0;
    }

    @Override
    public void removeVideoStorage(String storageName) {
    }

    @Override
    public IRecordSwitchHelper createRecordSwitchHelper(int profile) {
        return null;
    }
}
