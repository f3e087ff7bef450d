/*
 * Reacts to DLNA device list changes by posting a DlnaRefreshRunnable to the device list
 * activity's handler. The refresh then runs on that handler's thread, not the caller's.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.qqlive.mediaplayer.dlna.DlnaDeviceSearchModel;

/**
 * DLNA设备监听器
 *
 */
class DlnaDeviceChangeListener implements DlnaDeviceSearchModel.IDlnaDeviceChange {
    final DlnaDeviceListActivity activity;

    DlnaDeviceChangeListener(DlnaDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDlnaDeviceChange() {
        this.activity.handler.post(new DlnaRefreshRunnable(this));
    }
}
