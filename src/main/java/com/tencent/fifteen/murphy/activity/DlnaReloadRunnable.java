/*
 * Reloads the device page web view and shows the loading state.
 */
package com.tencent.fifteen.murphy.activity;

/**
 * DLNA重新加载任务
 *
 */
class DlnaReloadRunnable implements Runnable {
    final DlnaReloadClickListener listener;

    DlnaReloadRunnable(DlnaReloadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.webView.clearView();
        this.listener.activity.webView.reload();
        this.listener.activity.tipView.setLoading(true);
        // Clearing searchPending lets DlnaWebChromeClient hide the loading view again once
        // progress passes 30.
        this.listener.activity.searchPending = false;
    }
}
