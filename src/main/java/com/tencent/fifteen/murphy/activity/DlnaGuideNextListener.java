/*
 * Next button of the DLNA guide. It opens DlnaDeviceListActivity with has_device and from_type 1,
 * then finishes the guide.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.Intent;
import android.view.View;

/**
 * DLNA指南下一步监听器
 *
 */
class DlnaGuideNextListener implements View.OnClickListener {
    final DlnaGuideActivity activity;
    /**
     * Fixed at construction and passed unchanged as the has_device extra.
     */
    private final boolean hasDevice;

    DlnaGuideNextListener(DlnaGuideActivity activity, boolean hasDevice) {
        this.activity = activity;
        this.hasDevice = hasDevice;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("has_device", this.hasDevice);
        intent.putExtra("from_type", 1);
        intent.setClass(this.activity, DlnaDeviceListActivity.class);
        this.activity.startActivity(intent);
        // Finishing after startActivity means that going back from the device list skips the
        // guide.
        this.activity.finish();
    }
}
