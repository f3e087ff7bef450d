/*
 * Click listener that starts a refresh on the PullToRefreshHandleViewBase with its footer layout,
 * whichever view was clicked.
 */
package com.tencent.fifteen.publicLib.view;

import android.view.View;

class PullRefreshClickListener implements View.OnClickListener {
    final PullToRefreshHandleViewBase refreshView;

    PullRefreshClickListener(PullToRefreshHandleViewBase refreshView) {
        this.refreshView = refreshView;
    }

    @Override
    public void onClick(View view) {
        this.refreshView.startRefreshing(this.refreshView.footerLayout);
    }
}
