/*
 * Watches the DLNA device page. A load error marks searchPending and shows an error tip, and link
 * clicks are split by scheme. Links that DateUtils.isHttpUrl accepts stay in the WebView, and any
 * other link is opened with an ACTION_VIEW intent.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.utils.DateUtils;

/**
 * WebView客户端
 *
 */
class DlnaWebViewClient extends WebViewClient {
    final DlnaDeviceListActivity activity;

    DlnaWebViewClient(DlnaDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // searchPending is set before showError so that DlnaWebChromeClient does not hide the
        // error as progress continues.
        this.activity.searchPending = true;
        this.activity.tipView.showError(R.string.data_formt_exception);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result;
        this.activity.searchPending = false;
        if (DateUtils.isHttpUrl(url)) {
            // The base WebViewClient returns false here, so the WebView loads the page itself.
            result = super.shouldOverrideUrlLoading(view, url);
        } else {
            // Other schemes are handed to an external app
            try {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (scheme != null && scheme.equals("tenvideo2")) {
                    // For the tenvideo2 scheme, jumpaction=1 is appended to the raw URL string as
                    // an extra query parameter.
                    uri = Uri.parse(url + "&jumpaction=1");
                }
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                this.activity.startActivity(intent);
            } catch (Throwable th) {
            }
            // Returns true even when the intent fails and the Throwable is swallowed, so the
            // WebView never loads a non-http link itself.
            result = true;
        }
        return result;
    }
}
