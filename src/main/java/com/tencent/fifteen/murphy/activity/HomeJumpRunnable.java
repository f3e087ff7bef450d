/*
 * Defers opening a URL through JumpManager's push entry point until run, passing the home activity
 * as the context and a fixed mode of 1.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.jump.JumpManager;

class HomeJumpRunnable implements Runnable {
    final HomeActivity activity;
    private final String url;

    HomeJumpRunnable(HomeActivity homeActivity, String url) {
        this.activity = homeActivity;
        this.url = url;
    }

    @Override
    public void run() {
        JumpManager.getInstance().openPageFromPush(this.activity, this.url, 1);
    }
}
