/*
 * Runs jobs on one shared, lazily growing pool of daemon threads named TemporaryThread, reached
 * through getInstance.
 */
package com.tencent.qqlive.mediaplayer.bullet;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs short background jobs (loading and saving the image caches' records) on a shared pool.
 */
public class TemporaryThreadManager {
    private static final TemporaryThreadManager instance = new TemporaryThreadManager();
    /**
     * A cached pool makes threads on demand and reuses idle ones; daemon threads do not keep the
     * process alive.
     */
    private final ExecutorService mPool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TemporaryThread");
            t.setDaemon(true);
            return t;
        }
    });

    public static TemporaryThreadManager getInstance() {
        return instance;
    }

    public void start(Runnable job) {
        // Returns at once without waiting for the job.
        mPool.execute(job);
    }
}
