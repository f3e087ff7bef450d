package com.tencent.httpproxy.api;

/**
 * Listener of loading the offline-download records.
 */
public interface ILoadRecordsListener {
}
