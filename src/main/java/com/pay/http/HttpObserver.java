/*
 * Callbacks for an HttpTask's outcome, and HttpMessageHandler calls at most one of them per
 * registration.
 */
package com.pay.http;

public abstract interface HttpObserver {
    public abstract void onSuccess(HttpTask httptask);

    public abstract void onError(HttpTask httptask);

    public abstract void onCancel(HttpTask httptask);
}
