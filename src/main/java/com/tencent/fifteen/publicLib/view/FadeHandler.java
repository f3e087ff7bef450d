/*
 * Handler that starts a FadeTextView's fade-out animation when it gets a message whose what code
 * is 256; null and other messages are ignored.
 */
package com.tencent.fifteen.publicLib.view;

import android.os.Handler;
import android.os.Message;

class FadeHandler extends Handler {
    final FadeTextView fadeView;

    FadeHandler(FadeTextView fadeView) {
        this.fadeView = fadeView;
    }

    @Override
    public void handleMessage(Message msg) {
        if ((msg == null) || (msg.what != 256)) {
            return;
        }
        this.fadeView.startAnimation(fadeView.fadeOutAnimation);
    }
}
