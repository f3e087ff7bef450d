/*
 * Highlights the comment at the activity's targetPosition, then clears locationId to an empty
 * string once the highlight call returns.
 */
package com.tencent.fifteen.murphy.activity;

class PostListResetRunnable implements Runnable {
    final PostListDetailActivity activity;

    PostListResetRunnable(PostListDetailActivity postListDetailActivity) {
        this.activity = postListDetailActivity;
    }

    @Override
    public void run() {
        this.activity.highlightComment(this.activity.targetPosition);
        this.activity.locationId = "";
    }
}
