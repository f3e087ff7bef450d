/*
 * Hides the DLNA page's loading view once page progress goes past 30.
 */
package com.tencent.fifteen.murphy.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView Chrome客户端
 *
 */
class DlnaWebChromeClient extends WebChromeClient {
    final DlnaDeviceListActivity activity;

    DlnaWebChromeClient(DlnaDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // searchPending is set on a load error, so later progress does not replace the error until
        // a reload or link click clears it. Progress 30 keeps loading; 31 hides it.
        if (newProgress > 30 && !this.activity.searchPending) {
            this.activity.tipView.setLoading(false);
        }
    }
}
