/*
 * Lets a touch on the splash screen skip ahead by sending message 513.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 启动页触摸监听器
 *
 */
class SplashTouchListener implements View.OnTouchListener {
    final SplashActivity activity;

    SplashTouchListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (this.activity.hasCachedLogin) {
            // The flag is cleared first, so only the first touch sends 513.
            this.activity.hasCachedLogin = false;
            this.activity.delayHandler.sendEmptyMessage(513);
        }
        // Returning false leaves the touch unconsumed for other handlers.
        return false;
    }
}
