package com.tencent.ads.js;

/**
 * 富媒体广告操作(分享等)完成后回调页面的JavaScript。
 */
public interface AdJsCallback {
}
