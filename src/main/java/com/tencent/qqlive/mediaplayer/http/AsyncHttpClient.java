package com.tencent.qqlive.mediaplayer.http;

/**
 * The player SDK's asynchronous HTTP client: the served android-async-http client under the SDK's
 * package name.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
