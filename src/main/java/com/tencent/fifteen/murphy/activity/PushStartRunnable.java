/*
 * Starts OMA push through OmaPushManager.start when run; run itself checks no GUID result.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.push.oma.OmaPushManager;

/**
 * OMA推送启动任务
 *
 */
class PushStartRunnable implements Runnable {
    final SplashActivity activity;

    PushStartRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        OmaPushManager.start();
    }
}
