/*
 * Shows a fixed login failure toast through the application context, not through the splash
 * activity.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.system.FifteenApplication;

/**
 * 提示登录失败任务
 *
 */
class ToastRunnable implements Runnable {
    final SplashActivity activity;

    ToastRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DeviceInfoUtils.showToast(FifteenApplication.getInstance(), "登录失败请重试");
    }
}
