package com.tencent.fifteen.download;

/**
 * Callbacks of a file batch download, on the main thread: start, progress (only when enabled, at
 * most once per interval), one failure, one success per file with the written File and its index.
 */
public abstract class DownloadCallback {

    public void onStart() {
    }

    public void onProgress(long count, long total, int index, int totalCount) {
    }

    public void onFailure(Throwable error, int code, String message) {
    }

    public void onSuccess(Object result, int index) {
    }

    public boolean isProgressEnabled() {
        return false;
    }

    public long getProgressInterval() {
        return 500;
    }
}
