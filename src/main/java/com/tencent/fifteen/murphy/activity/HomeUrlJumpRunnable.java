/*
 * Wraps a URL so that JumpManager opens it through the push entry point only when run, using the
 * home activity as context and mode 1.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.jump.JumpManager;

class HomeUrlJumpRunnable implements Runnable {
    final HomeActivity activity;
    private final String url;

    HomeUrlJumpRunnable(HomeActivity homeActivity, String url) {
        this.activity = homeActivity;
        this.url = url;
    }

    @Override
    public void run() {
        JumpManager.getInstance().openPageFromPush(this.activity, this.url, 1);
    }
}
