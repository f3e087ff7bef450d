package com.tencent.qqlive.mediaplayer.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The player SDK's shared background pool.
 */
public class ThreadUtil {
    public static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();
}
