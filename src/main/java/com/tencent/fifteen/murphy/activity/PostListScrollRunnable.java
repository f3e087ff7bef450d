/*
 * Moves the post list to targetPosition: on Honeycomb or later it scrolls smoothly and returns;
 * otherwise it jumps there with setSelection, printing any exception instead of letting it
 * propagate.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.publicLib.utils.AndroidUtils;

class PostListScrollRunnable implements Runnable {
    final PostListDetailActivity activity;

    PostListScrollRunnable(PostListDetailActivity postListDetailActivity) {
        this.activity = postListDetailActivity;
    }

    @Override
    public void run() {
        if (AndroidUtils.hasHoneycomb()) {
            this.activity.listView.smoothScrollToPosition(this.activity.targetPosition);
            return;
        }
        try {
            this.activity.listView.setSelection(this.activity.targetPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
