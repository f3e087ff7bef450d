package com.tencent.httpproxy.api;

import java.util.List;

/*!
 * @header 下载回调接口
 */
public interface IDownloadListener {

    /**
     * @abstract 下载任务被加入下载列表
     * @param videoID  下载的任务id
     */
    void onDownloadAdded(String videoID);

    /**
     * @abstract 下载任务加入下载列表失败
     * @param videoID  下载的任务id
     */
    void onDownloadFailedToAdd(String videoID);

    /**
     * @abstract 下载任务被从下载列表删除
     * @param videoID  下载的任务id
     */
    void onDownloadRemoved(String videoID);

    /**
     * @abstract 下载任务从下载列表删除失败
     * @param videoID  下载的任务id
     */
    void onDownloadFailedToRemove(String videoID);

    /**
     * @abstract 下载任务开始
     * @param videoID  下载的任务id
     */
    void onDownloadStarted(String videoID);

    /**
     * @abstract 下载任务开始失败
     * @param videoID  下载的任务id
     */
    void onDownloadFailedToStart(String videoID);

    /**
     * @abstract 下载任务停止成功
     * @param videoID  下载的任务id
     */
    void onDownloadStoped(String videoID);

    /**
     * @abstract 下载任务停止失败
     * @param videoID  下载的任务id
     */
    void onDownloadFailedToStop(String videoID);

    /**
     * @abstract 下载进度更新
     * @param videoID  下载的任务id
     */
    void onDownloadProgress(String videoID);

    /**
     * @abstract 下载完成
     * @param videoID  下载的任务id
     */
    void onDownloadFinish(String videoID);

    /**
     * @abstract 下载状态发生变化(pending - prepare - downloading)
     * @param videoID  下载的任务id
     */
    void onDownloadStateChanged(String videoID);

    /**
     * @abstract 下载出错
     * @param videoID  下载的任务id
     */
    void onDownloadError(String videoID);

    /**
     * Batch forms of the started, stopped and removed events. Each reports a list of ids together
     * with a list of codes rather than one callback per id.
     */
    void onDownloadBatchedStarted(List idList, List codeList);
    void onDownloadBatchedStopped(List idList, List codeList);
    void onDownloadBatchedRemoved(List idList, List codeList);
}
