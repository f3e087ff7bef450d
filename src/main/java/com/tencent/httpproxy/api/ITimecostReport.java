package com.tencent.httpproxy.api;

/**
 * Time each step of a play request took in the download component, and the CDN it chose.
 */
public interface ITimecostReport {
    String getCDNID();

    int getvinfo();

    int getkey();

    int syncTime();

    int getTS(int index);

    int getM3U8();
}
