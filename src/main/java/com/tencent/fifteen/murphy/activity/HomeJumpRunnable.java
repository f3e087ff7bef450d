package com.tencent.fifteen.murphy.activity;

import android.content.Context;

import com.tencent.fifteen.jump.JumpManager;

/**
 * Deferred jump to a pushed URL, opened with this activity as the context.
 */
class HomeJumpRunnable implements Runnable {
    final HomeActivity activity;
    private final String url;

    HomeJumpRunnable(HomeActivity homeActivity, String str) {
        this.activity = homeActivity;
        this.url = str;
    }

    @Override
    public void run() {
        // The third argument is passed through as given.
        JumpManager.getInstance().openPageFromPush((Context) this.activity, this.url, 1);
    }
}
