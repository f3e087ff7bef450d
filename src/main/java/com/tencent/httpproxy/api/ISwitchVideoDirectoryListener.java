package com.tencent.httpproxy.api;

/**
 * Listener of moving the offline videos to another storage.
 */
public interface ISwitchVideoDirectoryListener {
}
