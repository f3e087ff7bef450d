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
        // Short-circuiting means postInfo is read only when a controller exists, and posts
        // already praised (their root id is marked) are not praised again.
        if (this.activity.controller != null && !TextViewUtils.containsKeyword(this.activity.postInfo.getRootId())) {
            this.activity.controller.onShareClick(this.activity.postInfo);
        }
    }
}
