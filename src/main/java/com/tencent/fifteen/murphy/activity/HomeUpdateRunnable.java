/*
 * Runs the update check at most once while HomeActivity.updateChecked stays true: the first run
 * checks with mode 1 and sets the static flag, and later runs skip it.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.update.UpdateHelper;

class HomeUpdateRunnable implements Runnable {
    final HomeActivity activity;

    HomeUpdateRunnable(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void run() {
        if (!HomeActivity.updateChecked) {
            UpdateHelper.checkUpdate(this.activity, 1);
            HomeActivity.updateChecked = true;
        }
    }
}
