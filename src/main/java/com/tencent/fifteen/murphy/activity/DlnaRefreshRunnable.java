/*
 * Runs on the activity handler after a device change and calls handleBackPress on the device list
 * activity.
 */
package com.tencent.fifteen.murphy.activity;

/**
 * DLNA刷新任务
 *
 */
class DlnaRefreshRunnable implements Runnable {
    final DlnaDeviceChangeListener runner;

    DlnaRefreshRunnable(DlnaDeviceChangeListener runner) {
        this.runner = runner;
    }

    @Override
    public void run() {
        this.runner.activity.handleBackPress();
    }
}
