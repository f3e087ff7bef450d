/*
 * Fills the web page screen's title bar from the page title.
 */
package com.tencent.fifteen.murphy.activity;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TitleWebChromeClient extends WebChromeClient {
    final CommonWebviewActivity activity;

    TitleWebChromeClient(CommonWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A title preset on the activity wins, and an empty or null page title never overwrites
        // the bar.
        if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(this.activity.title)) {
            this.activity.titleText.setText(title);
        }
    }
}
