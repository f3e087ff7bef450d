/*
 * Moves from the splash screen to HomeActivity when message 513 arrives.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // isGuest is set before going on, so repeated 513 messages from the skip task and the
        // touch listener open HomeActivity only once. Other message codes are ignored.
        if (msg != null && msg.what == 513 && !this.activity.isGuest) {
            this.activity.isGuest = true;
            Intent intent = new Intent(this.activity, HomeActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }
}
