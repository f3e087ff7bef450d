/*
 * Passes a click to the controller's onTopicEditClick with the clicked view and the current post.
 * It does nothing while controller is null.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class VideoDetailActionListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    VideoDetailActionListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.controller != null) {
            this.activity.controller.onTopicEditClick(view, this.activity.postInfo);
        }
    }
}
