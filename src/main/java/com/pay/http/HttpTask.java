/*
 * Holds one HTTP request's headers, key and result fields (status code, body and error). On
 * construction it registers its observer with the given handler under its key.
 */
package com.pay.http;

import java.util.HashMap;

public class HttpTask {
    public int statusCode = -1;
    public String body = "";
    private HashMap headers;
    private int retryCount = 0;
    public String error = "";
    public String key = "";
    private final int priority = 1;
    private HttpMessageHandler handler;
    private HttpObserver observer;

    public HttpTask(HttpMessageHandler handler, HttpObserver observer, HashMap headers, String key) {
        this.handler = handler;
        this.headers = headers;
        this.key = key;
        this.observer = observer;
        // A later task with the same key replaces this task's observer in the handler's map.
        this.handler.addObserver(key, observer);
    }

    public String getKey() {
        return key;
    }

    public void handleBytes(byte[] bytes, HttpThread thread) {
    }
}
