/*
 * Sends message 513, the code SplashHandler treats as the move to HomeActivity, to the splash
 * delay handler.
 */
package com.tencent.fifteen.murphy.activity;

/**
 * 发送跳转首页消息的任务
 *
 */
class SplashSkipRunnable implements Runnable {
    final SplashActivity activity;

    SplashSkipRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.delayHandler.sendEmptyMessage(513);
    }
}
