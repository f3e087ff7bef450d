package com.tencent.fifteen.download;

/**
 * Told while an entity is written: bytes written, total length (-1 when unknown), whether the
 * update must be shown now, and the file's index in its batch.
 */
public interface ProgressListener {
    void onProgress(long downloaded, long length, boolean forceProgressUpdate, int index);
}
