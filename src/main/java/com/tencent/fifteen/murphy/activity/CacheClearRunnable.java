/*
 * Clears the app cache through CacheSubmitter.reportAppDirs. It tells the settings screen about
 * progress through its update handler: message 20 before the work and message 21 after it.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.publicLib.utils.CacheSubmitter;

/**
 * 清除缓存任务
 *
 */
class CacheClearRunnable implements Runnable {
    final SettingActivity activity;

    CacheClearRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // isDestroyed is raised for the length of the clearing and lowered once it finishes.
        this.activity.isDestroyed = true;
        if (this.activity.updateHandler != null) {
            this.activity.updateHandler.sendEmptyMessage(20);
        }
        CacheSubmitter.reportAppDirs();
        if (this.activity.updateHandler != null) {
            this.activity.updateHandler.sendEmptyMessage(21);
        }
        this.activity.isDestroyed = false;
    }
}
