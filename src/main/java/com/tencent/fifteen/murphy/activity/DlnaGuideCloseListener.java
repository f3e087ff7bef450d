/*
 * Close button for the DLNA guide; it finishes the guide activity without opening the device list.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

/**
 * DLNA指南关闭监听器
 *
 */
class DlnaGuideCloseListener implements View.OnClickListener {
    final DlnaGuideActivity activity;

    DlnaGuideCloseListener(DlnaGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
