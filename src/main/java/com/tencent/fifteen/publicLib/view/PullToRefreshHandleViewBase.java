/*
 * Adds ListView header and footer handling to the pull-to-refresh base: it builds LoadingLayout
 * rows, adds them to the refreshable list as header or footer views, and switches their labels and
 * visibility as the base reports the pull, release, refreshing and reset phases. The refreshable
 * view is cast to ListView throughout, so subclasses must return a ListView, and an
 * ExpandableListView qualifies, from createRefreshableView. Header and footer rows are added only
 * while the list has no adapter, so createHeaderLayout and createFooterLayout have to run before
 * setAdapter. The inherited footerMode decides how the footer is built and whether pull labels are
 * shown on it.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.utils.AndroidUtils;
import com.tencent.fifteen.publicLib.view.pulltorefresh.LoadingLayout;

public abstract class PullToRefreshHandleViewBase extends PullToRefreshAdapterViewBase {

    /**
     * Loading row used as the list header; it stays null until createHeaderLayout runs with a
     * content view, and is set back to null once it is removed.
     */
    protected LoadingLayout headerLayout;
    protected LoadingLayout footerLayout;

    public PullToRefreshHandleViewBase(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshHandleViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshHandleViewBase(Context context) {
        super(context);
    }

    /**
     * Returns true when the list exists, v is non-null, and either the platform is Honeycomb or
     * later or no adapter is set yet; otherwise it returns false and adds nothing. If v's id is
     * already found inside the list the view is not added again, but true is still returned.
     */
    public boolean tryAddHeaderView(View v) {
        boolean canAdd = refreshableView != null && v != null
                && (AndroidUtils.hasHoneycomb() || ((ListView) refreshableView).getAdapter() == null);

        if (canAdd) {
            // 此处判断防止重复添加
            if (((ListView) refreshableView).findViewById(v.getId()) == null) {
                ((ListView) refreshableView).addHeaderView(v);
            }

            return true;
        }
        return false;
    }

    /**
     * Casts without a null check, so the refreshable view must already exist.
     */
    public boolean removeHeaderView(View v) {
        return ((ListView) refreshableView).removeHeaderView(v);
    }

    /**
     * 是否有固定头
     */
    public int getHeaderCount(boolean needExceptUnScrollView) {
        if (isActionBarMode() && headerStub != null
                && headerStub.isFixed()) {
            return needExceptUnScrollView ? ((ListView) refreshableView).getHeaderViewsCount() : 0;
        }

        return -1;
    }

    @Override
    protected int getListHeaderState() {
        int state = 0;
        if (refreshableView != null && headerStub != null
                && ((ListView) refreshableView).findViewById(headerStub.getId()) != null) {
            int position = ((ListView) refreshableView).getFirstVisiblePosition();
            if (position <= getHeaderCount(true)) {
                state = 2;
            } else {
                state = 1;
            }
        }

        return state;
    }

    @Override
    public boolean isAtTop() {

        boolean atTop = true;

        if (headerStub != null && headerStub.isFixed() && ((ListView) refreshableView).getFirstVisiblePosition() <= ((ListView) refreshableView).getHeaderViewsCount() + 1) {
            View firstVisibleChild = ((ListView) refreshableView).getChildAt(0);
            atTop = firstVisibleChild == null || firstVisibleChild.getTop() + headerStub.getFitHeight() < 0;
        }

        return atTop;
    }

    /**
     * After the base's own setup, builds a hidden, centred LoadingLayout with the header_view id;
     * nothing is built when contentView is null.
     */
    @Override
    protected void createHeaderLayout(Context context, View contentView) {
        super.createHeaderLayout(context, contentView);

        if (contentView != null) {
            headerLayout = new LoadingLayout(context, Gravity.CENTER);
            headerLayout.setId(R.id.header_view);
            headerLayout.setVisibility(View.GONE);

            if (refreshableView != null
            // 只有当没有adapter时，设置header
                    && ((ListView) refreshableView).getAdapter() == null) {
                ((ListView) refreshableView).addHeaderView(headerLayout);
            }
        }
    }

    @Override
    protected void removeHeaderLayout() {
        super.removeHeaderLayout();
        if (refreshableView != null && headerLayout != null
        // 防止重复移除
                && ((ListView) refreshableView).findViewById(R.id.header_view) != null) {
            ((ListView) refreshableView).removeHeaderView(headerLayout);

            // Cleared only when the row was actually removed; if the id lookup fails, the
            // reference is kept.
            headerLayout = null;
        }
    }

    @Override
    protected void createFooterLayout(Context context, View contentView) {
        // Mode 33 relies on the base's createFooterLayout and, like the header, needs a non-null
        // content view. Modes 34 and 36 build the footer whatever contentView is. Any other mode
        // creates no footer.
        switch (footerMode) {
        // 普通的底部布局
        case 33:
            super.createFooterLayout(context, contentView);
            if (contentView != null) {
                footerLayout = new LoadingLayout(context, 33, releaseLabel, pullLabel, refreshingLabel);
                footerLayout.setId(R.id.footer_view);
                footerLayout.setVisibility(View.GONE);

                if (refreshableView != null
                // 只有当没有adapter时，设置footer
                        && ((ListView) refreshableView).getAdapter() == null) {
                    ((ListView) refreshableView).addFooterView(footerLayout);
                }
            }
            break;
        /**
         * 点击加载重试
         */
        case 34:
            // Built with the type-33 layout and the same three labels; a click goes to
            // PullRetryClickListener.
            footerLayout = new LoadingLayout(context, 33, releaseLabel, pullLabel, refreshingLabel);
            footerLayout.setId(R.id.footer_view);
            footerLayout.setOnClickListener(new PullRetryClickListener(this));

            // The footer is measured before it has ever been laid out, so its height can be read
            // on the next lines.
            measureView(footerLayout);
            // Mode 34 skips super.createFooterLayout and stores the measured height in this
            // view's heights. It also adds the footer even when contentView is null.
            heights.footerHeight = footerLayout.getMeasuredHeight();

            if (refreshableView != null
            // 只有当没有adapter时，设置footer
                    && ((ListView) refreshableView).getAdapter() == null) {
                ((ListView) refreshableView).addFooterView(footerLayout);
            }
            break;

        /**
         *  显示loading直接加载更多
         */
        case 36:
            // Empty labels, because this footer only shows the refreshing state. That state is set
            // at once along with footerState 2, the row stays hidden until made visible, and a
            // click goes to PullRefreshClickListener.
            footerLayout = new LoadingLayout(context, 36, "", "", "");
            footerLayout.setId(R.id.footer_view);
            footerLayout.showRefreshing();
            footerState = 2;
            footerLayout.setVisibility(View.GONE);
            if (refreshableView != null && ((ListView) refreshableView).getAdapter() == null) {
                ((ListView) refreshableView).addFooterView(footerLayout);
            }
            footerLayout.setOnClickListener(new PullRefreshClickListener(this));
            break;
        }
    }

    @Override
    protected void removeFooterLayout() {

        super.removeFooterLayout();

        // Unlike removeHeaderLayout, the footer is removed only while an adapter is set; with no
        // adapter, the row and the footerLayout reference both stay.
        if (refreshableView != null && footerLayout != null
                && ((ListView) refreshableView).findViewById(R.id.footer_view) != null
                // 只有当有adapter时，移除footer
                && ((ListView) refreshableView).getAdapter() != null) {
            ((ListView) refreshableView).removeFooterView(footerLayout);

            footerLayout = null;
        }
    }

    @Override
    protected void onHeaderPullToRefresh() {
        super.onHeaderPullToRefresh();
        // headerState becomes 0 here, and 1 in the release callback, only while the header row is
        // on screen; when it is hidden, only the base callback runs.
        if (headerLayout != null && headerLayout.isShown()) {
            headerState = 0;
            headerLayout.showPullLabel();
        }
    }

    @Override
    protected void onHeaderReleaseToRefresh() {
        super.onHeaderReleaseToRefresh();
        if (headerLayout != null && headerLayout.isShown()) {
            headerState = 1;
            headerLayout.showReleaseLabel();
        }
    }

    @Override
    protected void onFooterPullToRefresh() {
        super.onFooterPullToRefresh();
        // Mode 36 footers keep their refreshing look, so the pull and release labels are skipped
        // for them.
        if (footerLayout != null && footerLayout.isShown() && footerMode != 36) {
            footerState = 0;
            footerLayout.showPullLabel();
        }
    }

    @Override
    protected void onFooterReleaseToRefresh() {
        super.onFooterReleaseToRefresh();
        if (footerLayout != null && footerLayout.isShown() && footerMode != 36) {
            footerState = 1;
            footerLayout.showReleaseLabel();
        }
    }

    @Override
    protected void onFooterRefreshing() {
        Log.e("ONA", "onFooterRefreshing");
        // With no footer row, the base handles the refresh on its own.
        if (footerLayout == null) {
            super.onFooterRefreshing();
        } else {
            // Only modes 33, 34 and 36 are handled; with any other mode and an existing footer
            // row, this method changes nothing.
            switch (footerMode) {

            case 33:
            case 34:
            case 36:
                if (customFooterView != null) {
                    customFooterView.setVisibility(View.GONE);
                }
                // A footer refresh already in progress is reset before the spinner is shown again.
                if (isFooterRefreshing()) {
                    resetFooterRefreshing();
                }

                footerLayout.showRefreshing();
                footerLayout.setVisibility(View.VISIBLE);
                Log.e("ONA", "onFooterRefreshing mFooterView VISIBLE");
                break;
            }
        }
    }
    
    @Override
    protected void onHeaderRefreshing() {
        if (headerLayout == null) {
            super.onHeaderRefreshing();
        } else {
            if (customHeaderView != null) {
                customHeaderView.setVisibility(View.GONE);
            }
            if (isHeaderRefreshing()) {
                resetHeaderRefreshing();
            }

            // Stamped only on this path; when headerLayout is null, the base's onHeaderRefreshing
            // runs instead.
            lastRefreshTime = System.currentTimeMillis();

            headerLayout.showRefreshing();
            headerLayout.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onHeaderReset() {
        Log.e("ONA", "onHeadrReset");
        super.onHeaderReset();
        if (headerLayout != null) {
            // The row is hidden and reset after the base reset, but it stays in the list so the
            // next refresh can reuse it.
            headerLayout.setVisibility(View.GONE);
            headerLayout.reset();
        }

    }
    
    @Override
    protected void updateFooterState(boolean hasMore, boolean requestSuccess) {
        super.updateFooterState(hasMore, requestSuccess);

        if (footerLayout != null) {
            if (hasMore == false) {
                footerLayout.showAtLastPage();
            } else if (requestSuccess == false) {
                footerLayout.showRetry();
            } else {
                footerLayout.reset();

                /**
                 * 如果预请求没有完成并且不是预请求时，并且MORE VIEW 是attached状态 RefreshView不为空
                 * 默认已经显示出更多条目，自动请求更多（如果获得数据处于SCROLL_STATE_IDLE时
                 * requestLoadMore(), 第一行显示出来）
                 */
                if (isFooterDisabled() && !isHeaderRefreshing() && isFooterAttached()
                        && refreshableView != null && refreshingListener != null
                        && ((ListView) refreshableView).getCount() > 0) {
                    // 满足一屏或者多屏，所以可以滑动
                    if (isReadyForPullEnd()) {
                        setFooterRefreshing();
                        refreshingListener.onFooterRefreshing();
                    }
                }
            }
            
            // A custom footer view takes the place of the loading row, so the row is hidden
            // whenever one exists and shown otherwise.
            if(customFooterView != null) {
                footerLayout.setVisibility(View.GONE);
            } else {
                footerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setFooterText(String textId) {
        super.setFooterText(textId);
    }


    /**
     * Returns the footer row only while it is still found inside the list; otherwise it returns
     * null.
     */
    public View getFooterView() {
        return refreshableView != null && footerLayout != null ? ((ListView) refreshableView).findViewById(footerLayout.getId())
                : null;
    }

    @Override
    protected boolean isFooterAttached() {
        return refreshableView != null && footerLayout != null
                && ((ListView) refreshableView).findViewById(footerLayout.getId()) != null
                && ((ListView) refreshableView).getAdapter() != null;
    }

    @Override
    protected void resetScrollPosition() {
        if (refreshableView != null) {
            int headerCount = getHeaderCount(false);
            int position = headerCount < 0 ? 0 : headerCount;
            // 恢复scrollTo
            ((ListView) refreshableView).scrollTo(0, 0);
            ((ListView) refreshableView).setSelectionFromTop(position, 0);
        }
    }
}
