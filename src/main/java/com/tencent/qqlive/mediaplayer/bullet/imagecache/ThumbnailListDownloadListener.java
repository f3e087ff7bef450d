package com.tencent.qqlive.mediaplayer.bullet.imagecache;

/** Hears the progress of a list of image downloads: a state and the percent done. */
public interface ThumbnailListDownloadListener {
    void onProgress(int state, int percent);
}
