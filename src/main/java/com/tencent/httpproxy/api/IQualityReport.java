package com.tencent.httpproxy.api;

/**
 * Quality report of the download component for one play type.
 */
public interface IQualityReport {
}
