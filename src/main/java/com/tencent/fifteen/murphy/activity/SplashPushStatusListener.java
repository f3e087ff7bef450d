/*
 * Waits for the GUID result on the splash screen. Only on success does it post a
 * PushCallbackRunnable to the delay handler to start push.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.murphy.guid.GuidManager;

class SplashPushStatusListener implements GuidManager.GuidListener {
    final SplashActivity activity;

    SplashPushStatusListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGuidResult(boolean isSuccess) {
        if (isSuccess) {
            this.activity.delayHandler.post(new PushCallbackRunnable(this));
        }
    }
}
