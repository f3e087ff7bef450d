package com.tencent.httpproxy.api;

/**
 * Told when every ad clip of a play request has been downloaded.
 */
public interface IAdvDownloadListener {
    void onAllAdvDownloadFinish();
}
