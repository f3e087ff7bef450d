/*
 * On any click, starts refreshing the PullToRefreshHandleViewBase with its footer layout, the same
 * action as PullRefreshClickListener.
 */
package com.tencent.fifteen.publicLib.view;

import android.view.View;

class PullRetryClickListener implements View.OnClickListener {
    final PullToRefreshHandleViewBase refreshView;

    PullRetryClickListener(PullToRefreshHandleViewBase refreshView) {
        this.refreshView = refreshView;
    }

    @Override
    public void onClick(View view) {
        this.refreshView.startRefreshing(this.refreshView.footerLayout);
    }
}
