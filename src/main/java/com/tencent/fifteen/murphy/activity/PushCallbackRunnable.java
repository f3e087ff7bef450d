/*
 * Starts OMA push through OmaPushManager.start. SplashPushStatusListener posts it only after a
 * successful GUID result.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.push.oma.OmaPushManager;

/**
 * 推送回调任务
 *
 */
class PushCallbackRunnable implements Runnable {
    final SplashPushStatusListener callback;

    PushCallbackRunnable(SplashPushStatusListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        OmaPushManager.start();
    }
}
