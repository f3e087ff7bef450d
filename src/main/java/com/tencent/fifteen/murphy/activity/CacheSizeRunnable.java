/*
 * Measures the app cache directory and sends the total to the settings handler as message 22,
 * which shows it.
 */
package com.tencent.fifteen.murphy.activity;

import android.os.Message;

import com.tencent.fifteen.publicLib.utils.FileUtil;

/**
 * 缓存大小更新任务
 *
 */
class CacheSizeRunnable implements Runnable {
    final SettingActivity activity;

    CacheSizeRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long size = FileUtil.getPathSize(FileUtil.getAppCacheDir());
        Message msg = this.activity.updateHandler.obtainMessage(22);
        // The size is boxed as a Long because the handler case for 22 casts obj back to Long.
        msg.obj = Long.valueOf(size);
        this.activity.updateHandler.sendMessage(msg);
    }
}
