package com.tencent.httpproxy.api;

/**
 * One offline-download record: its format, download type and the video's duration.
 */
public interface IDownloadRecord {
    String getFormat();

    void setFormat(String format);

    int getType();

    void setType(int type);

    long getDuration();
}
