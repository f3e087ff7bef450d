package com.tencent.qqlive.mediaplayer.live;

/**
 * Result of one LiveCgiService request. After cancell() the service delivers no more results to it.
 */
public abstract class LiveServiceCallback {
    private volatile boolean cancelled;

    public abstract void onSuccess(int playerId, LiveProgInfo data);

    public abstract void onFailure(int playerId, LiveProgInfo data);

    public void cancell() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
