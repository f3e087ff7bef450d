/*
 * Reload button for the DLNA device page. It posts a DlnaReloadRunnable to the activity handler
 * instead of reloading inside the click callback.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

/**
 * 重新加载点击监听器
 *
 */
class DlnaReloadClickListener implements View.OnClickListener {
    final DlnaDeviceListActivity activity;

    DlnaReloadClickListener(DlnaDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.handler.post(new DlnaReloadRunnable(this));
    }
}
