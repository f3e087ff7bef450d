/*
 * Touch listener that records the vertical touch position on its PostView.
 */
package com.tencent.fifteen.murphy.view.Community;

import android.view.MotionEvent;
import android.view.View;

class PostTouchListener implements View.OnTouchListener {
    final PostView postView;

    PostTouchListener(PostView postView) {
        this.postView = postView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int y = (int) motionEvent.getY();
        // 记录触摸点的Y坐标，不消费事件
        postView.pageIndex = y;
        // Returning false leaves the event unconsumed, so click and scroll handling still run.
        return false;
    }
}
