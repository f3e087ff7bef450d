/*
 * Routes pull-to-refresh gestures to the presenter's refresh, which ignores them while a load is
 * still running.
 */
package com.tencent.fifteen.murphy.adapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener {
    final LivePagePresenter outer;

    RefreshListener(LivePagePresenter presenter) {
        this.outer = presenter;
    }

    public void onRefresh(PullToRefreshBase refreshView) {
        this.outer.refresh();
    }
}
