/*
 * Connects PullToRefreshBase to a list-like refreshable view and decides from the list's scroll
 * position when a pull may start. It forwards each header and footer state change to a hook that
 * does nothing here. It installs itself as the list's scroll listener and passes scroll events on
 * to one outside listener. Subclasses override the hooks to drive loading layouts kept inside the
 * list.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.tencent.fifteen.publicLib.view.pulltorefresh.EmptyViewSetter;
import com.tencent.fifteen.publicLib.view.pulltorefresh.LoadingLayout;

/**
 * Pull-to-refresh around an adapter view (a list). Subclasses may keep their own loading layouts
 * inside the list: the hooks below are called on each change of the pull state.
 */
public abstract class PullToRefreshAdapterViewBase extends PullToRefreshBase implements AbsListView.OnScrollListener {

    protected View customHeaderView;
    protected View customFooterView;
    /**
     * Holds the caller's listener; this class stays the list's real listener and forwards to it.
     */
    private AbsListView.OnScrollListener scrollListener;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        initAdapterView(context);
    }

    public PullToRefreshAdapterViewBase(Context context, int mode) {
        super(context, mode);
        initAdapterView(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapterView(context);
    }

    private void initAdapterView(Context context) {
        // Only an AbsListView reports scrolls, so other views get no scroll forwarding and no
        // action bar updates.
        if (refreshableView instanceof AbsListView) {
            ((AbsListView) refreshableView).setOnScrollListener(this);
        }
        // These hooks run from the constructor, before subclass field initializers. Overrides must
        // not rely on fields the subclass initializes.
        createHeaderLayout(context, refreshableView);
        createFooterLayout(context, refreshableView);
    }

    // Hooks for the in-list loading layouts.
    protected void createHeaderLayout(Context context, View contentView) {
    }

    protected void removeHeaderLayout() {
    }

    protected void createFooterLayout(Context context, View contentView) {
    }

    protected void removeFooterLayout() {
    }

    protected void onHeaderPullToRefresh() {
    }

    protected void onHeaderReleaseToRefresh() {
    }

    protected void onFooterPullToRefresh() {
    }

    protected void onFooterReleaseToRefresh() {
    }

    protected void onHeaderRefreshing() {
    }

    protected void onFooterRefreshing() {
    }

    protected void onHeaderReset() {
    }

    protected boolean isFooterAttached() {
        return false;
    }

    protected void resetScrollPosition() {
    }

    /**
     * isReadyForPullStart reads this in action bar mode. Returning false blocks a pull that would
     * start below the top.
     */
    public boolean isAtTop() {
        return true;
    }

    // The pull states of PullToRefreshBase, passed on to the hooks.
    @Override
    protected void showHeaderIdle() {
        // The base behaviour runs first, then the hook, so a subclass sees the base layout already
        // updated.
        super.showHeaderIdle();
        onHeaderPullToRefresh();
    }

    @Override
    protected void showHeaderReleaseLabel() {
        super.showHeaderReleaseLabel();
        onHeaderReleaseToRefresh();
    }

    @Override
    protected void showHeaderRefreshing() {
        super.showHeaderRefreshing();
        onHeaderRefreshing();
    }

    @Override
    protected void showFooterIdle() {
        super.showFooterIdle();
        onFooterPullToRefresh();
    }

    @Override
    protected void showFooterReleaseLabel() {
        super.showFooterReleaseLabel();
        onFooterReleaseToRefresh();
    }

    @Override
    protected void showFooterRefreshing() {
        super.showFooterRefreshing();
        onFooterRefreshing();
    }

    @Override
    protected void resetHeaderLayout() {
        super.resetHeaderLayout();
        onHeaderReset();
    }

    @Override
    protected void onPullReset() {
        // Only the scroll-position hook runs; the base method is not called.
        resetScrollPosition();
    }

    /**
     * The in-list layout shows the refresh, so the pulled-out header goes back.
     */
    protected void resetHeaderRefreshing() {
        // The null check lets this run when no header layout exists.
        smoothScrollToWithoutCallback(0);
        if (getHeaderLayout() != null) {
            getHeaderLayout().reset();
        }
    }

    protected void resetFooterRefreshing() {
        smoothScrollToWithoutCallback(0);
        if (getFooterLayout() != null) {
            getFooterLayout().reset();
        }
    }

    public void startRefreshing(LoadingLayout layout) {
        onFooterRefreshTriggered(layout);
    }

    public void setFooterModeInternal(int mode) {
        updateFooterMode(mode);
    }

    public void setEmptyView(View emptyView) {
        // EmptyViewSetter is checked before AdapterView, so a view that is both uses its own
        // setter. A view that is neither ignores the empty view.
        if (refreshableView instanceof EmptyViewSetter) {
            ((EmptyViewSetter) refreshableView).setEmptyViewInternal(emptyView);
        } else if (refreshableView instanceof AdapterView) {
            ((AdapterView) refreshableView).setEmptyView(emptyView);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll callback, before the caller's listener.
        updateActionBarOnScroll();
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        // The refreshable view must be an AdapterView; any other view throws ClassCastException
        // here.
        AdapterView list = (AdapterView) refreshableView;
        Adapter adapter = list.getAdapter();
        // With no adapter or no items, a pull may start; the end check below does the same.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = list.getChildAt(0);
        // The first row must be fully in view below the top padding. A null child, when nothing is
        // laid out yet, counts as ready.
        return (first == null || first.getTop() >= list.getPaddingTop()) && (!isActionBarMode() || isAtTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        AdapterView list = (AdapterView) refreshableView;
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int last = list.getCount() - 1;
        if (list.getLastVisiblePosition() < last) {
            return false;
        }
        // Children are indexed from the first visible position. For example, 20 items with item 12
        // first visible puts item 19 at child 7.
        View lastChild = list.getChildAt(last - list.getFirstVisiblePosition());
        // The last row's bottom must lie above the bottom padding line.
        return lastChild == null || lastChild.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
