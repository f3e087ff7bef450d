/*
 * Retry handler for the video detail tips view.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

import com.tencent.fifteen.publicLib.network.NetworkStatus;

/**
 * 网络错误点击监听器
 *
 */
class VideoDetailNetworkListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    VideoDetailNetworkListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With an error on screen and still no network, the error is shown again with its own text
        // and nothing reloads. Otherwise setupContent rebuilds the page.
        if (this.activity.tipsView.isError() && !NetworkStatus.isNetworkAvailable()) {
            this.activity.tipsView.showError(this.activity.tipsView.getErrorTipText());
            return;
        }
        // The tips view is hidden before the content is rebuilt.
        this.activity.tipsView.setVisibility(View.GONE);
        this.activity.setupContent();
    }
}
