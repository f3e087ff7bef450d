package com.tencent.fifteen.murphy.activity;

import android.content.Context;

import com.tencent.fifteen.jump.JumpManager;

/**
 * Same deferred push-URL jump as HomeJumpRunnable, kept as a separate class.
 */
class HomeUrlJumpRunnable implements Runnable {
    final HomeActivity activity;
    private final String url;

    HomeUrlJumpRunnable(HomeActivity homeActivity, String str) {
        this.activity = homeActivity;
        this.url = str;
    }

    @Override
    public void run() {
        JumpManager.getInstance().openPageFromPush((Context) this.activity, this.url, 1);
    }
}
