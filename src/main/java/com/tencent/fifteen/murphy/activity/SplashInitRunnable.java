/*
 * Task for the splash screen that reports the cache directory through
 * CacheSubmitter.reportCacheDir when run.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.publicLib.utils.CacheSubmitter;

class SplashInitRunnable implements Runnable {
    final SplashActivity activity;

    SplashInitRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CacheSubmitter.reportCacheDir();
    }
}
