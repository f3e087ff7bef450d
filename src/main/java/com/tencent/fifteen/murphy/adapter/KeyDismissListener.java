/*
 * Back key handler for the live page loading dialog: it hides the presenter's loading dialog if
 * one exists and marks the load as cancelled.
 */
package com.tencent.fifteen.murphy.adapter;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

class KeyDismissListener implements OnKeyListener {
    final LivePagePresenter controller;

    KeyDismissListener(LivePagePresenter presenter) {
        this.controller = presenter;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            if (this.controller.loadingDialog != null) {
                this.controller.loadingDialog.hide();
            }
            this.controller.loadCancelled = true;
        }
        // True is returned for every key, so the dialog consumes all key events, not only the back
        // key.
        return true;
    }
}
