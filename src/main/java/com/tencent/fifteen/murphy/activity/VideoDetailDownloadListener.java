package com.tencent.fifteen.murphy.activity;

import android.view.View;

import com.tencent.fifteen.publicLib.utils.TextViewUtils;

class VideoDetailDownloadListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    VideoDetailDownloadListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Short-circuiting means postInfo is read only when a controller exists, and titles
        // matching a keyword never download.
        if (this.activity.controller != null && !TextViewUtils.containsKeyword(this.activity.postInfo.getTitle())) {
            this.activity.controller.download(this.activity.postInfo);
        }
    }
}
