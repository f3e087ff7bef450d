/*
 * Contract for offline downloads. It covers adding, updating and removing records, starting,
 * stopping and restarting them by record id or in batches, looking up records, and creating
 * records and their ids. It also manages named video storages, moves records between directories
 * and registers listeners for download, load and directory-switch events. Batch variants take a
 * raw List whose element type the signature does not fix.
 */
package com.tencent.httpproxy.api;

import java.util.HashMap;
import java.util.List;

public interface IDownloadManager {
    //IDownloadRecord
    boolean addDownloadRecord(IDownloadRecord recordInfo);
    boolean updateDownloadRecord(IDownloadRecord recordInfo);
    boolean removeDownloadRecord(String recordId);
    boolean removeDownloadRecords(List n);

    boolean startDownload(String recordId);
    boolean startDownloads(List n);
    /**
     * stopDownloads applies the same withdraw flag to every record in its list.
     */
    boolean stopDownload(String recordId, boolean withdraw);
    boolean stopDownloads(List n, boolean withdraw);

    IDownloadRecord getDownloadRecord(String recordId);
    IDownloadRecord[] getDownloadRecords();

    IDownloadRecord createDownloadRecord();
    String makeDownloadRecordId(int key, String url, String vid);

    // online和download同时使用不适合
    boolean restartDownload(String recordId);
    boolean restartDownloads(List n);

    boolean updateDownloadPosition(String s);

    void loadOfflineDownloads(final boolean refresh);

    /*!
     * @abstract 设置下载事件监听器
     * @param listener 下载事件监听器
     */
    void setDownloadListener(IDownloadListener listener);


    void setLoadRecordsListener(ILoadRecordsListener listener);

    void setSwitchVideoDirectoryListener(ISwitchVideoDirectoryListener listener);

    void setSwitchRecordDirectoryListener(ISwitchRecordDirectoryListener listener);

    void switchVideoStorage(String type);

    void pauseDownloadOn3G();

    void resumeDownloadOn3G();

    /**
     * Gets its moves from a helper made by createRecordSwitchHelper; the outcome is reported
     * through ISwitchRecordDirectoryListener.
     */
    void switchRecordStorage(IRecordSwitchHelper recordSwitchInfo);

    boolean convertVideoCacheMP4v1(String originalFile, String targetFile, String recordId);

    boolean addFakeVideoInfo(String recordId, String vid, long addTime);

    void setVideoStorage(String type, String path);

    void setVideoStorageState(String type, int state);

    String getVideoPath();

    List getVideoStoragesList();

    String getVideoStorageDirectory(String storageName);

    HashMap getVideoStorages();

    int getVideoStorageState(String storageName);

    void removeVideoStorage(String storageName);

    IRecordSwitchHelper createRecordSwitchHelper(int profile);
}
