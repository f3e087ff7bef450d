/*
 * Cancel listener for the live page loading dialog; it only writes a debug log line and changes no
 * presenter state.
 */
package com.tencent.fifteen.murphy.adapter;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.util.Log;

class LoadingCancelListener implements OnCancelListener {
    final LivePagePresenter controller;

    LoadingCancelListener(LivePagePresenter presenter) {
        this.controller = presenter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d("LivePageController", "onCancel loading dialog called.");
    }
}
