/*
 * Extends ListView with a pull-down refresh header and a load trigger at the bottom of the list.
 * While the header is enabled, dispatchTouchEvent runs a small state machine: a down or move at
 * the top makes the state READY, a downward move past the touch slop that is at least as vertical
 * as horizontal makes it REFRESH and cancels the list's own gesture, further moves resize the
 * header, and lifting the finger either enters REFRESHING and calls the refresh listener or
 * animates the header shut. The header reports back through onHeadReset, which returns the state
 * to NORMAL. onScroll fires the foot-click callback when the last item comes on screen, and an
 * optional TouchInterceptListener sees events before any of this runs.
 */
package com.tencent.fifteen.publicLib.pullAndRefreshViews;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView with a pull-to-refresh header and a load-more footer.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener, PullHeadView.HeadResetListener {

    /**
     * States run NORMAL, then READY (list at top), then REFRESH (header being pulled), then
     * REFRESHING (released while the header was ready). onHeadReset returns to NORMAL.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;
    protected PullHeadView headerView;
    protected LoadAndRetryBar footView;
    protected boolean hasHeader;
    protected boolean hasFooter;
    protected OnRefreshListener refreshListener;
    protected OnItemPositionListener stateListener;
    protected OnFootClickListener footClickListener;
    protected TouchInterceptListener touchEventHandler;
    private Context context;
    /**
     * Pointer whose Y drives the header; set to INVALID_POINTER_ID on up or cancel so later moves
     * in that gesture are ignored.
     */
    private int activePointerId;
    /**
     * Holds one of the STATE_ values; written by touch handling, releasePull, onHeadReset and
     * setState.
     */
    private int state;
    private int touchSlop;
    private float lastY;
    private float lastX;
    /**
     * Running sum of vertical finger travel during a pull; the header height is derived from it,
     * and onHeadReset clears it.
     */
    private int headerOffset = 0;
    protected boolean hasMoreData = true;

    /**
     * Gate for the bottom-of-list load: onScroll clears it when it fires, and nothing in this
     * class sets it back to true.
     */
    protected boolean canTriggerLoad = true;
    protected boolean autoLoadEnabled = false;
    protected boolean autoLoading = true;
    protected boolean scrolling = false;
    protected boolean flingScrolling = false;
    protected boolean useAnimationLeftView = false;

    /**
     * Raw list of OnScrollPositionListener; the casts in onScroll and onScrollStateChanged rely on
     * setOnScrollPositionListener being the only place that adds to it.
     */
    protected List scrollListeners = null;

    private int footerType = -1;

    public PullRefreshListView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Minimum finger travel, in pixels for this device, before a move counts as a pull.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PullRefreshListView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The handler sees each intercept call together with whether the list is at the top; a
        // true result makes the list take the gesture from its children.
        boolean handleByEventHandler = touchEventHandler != null ? touchEventHandler.onTouchEvent(ev, isAtTop()) : false;

        return handleByEventHandler ? true : super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatched = true;
        // If the handler's onInterceptEvent claims the event, nothing below runs and true is
        // returned without the list seeing the event.
        if (touchEventHandler == null || !touchEventHandler.onInterceptEvent(ev, isAtTop())) {
            if (hasHeader) {
                // While refreshing, events go straight to the list so it can scroll, and no new
                // pull can start.
                if (state == STATE_REFRESHING) {
                    return dispatchSuper(ev);
                }
                int action = ev.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        activePointerId = MotionEventCompat.getPointerId(ev, 0);
                        lastY = ev.getY();
                        lastX = ev.getX();
                        // A down arms a pull only when the list is at the top; otherwise the state
                        // is left unchanged.
                        prepareRefresh();
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        int pointerIndex = MotionEventCompat.getActionIndex(ev);
                        // A new finger becomes the active one, and the baseline moves to its Y so
                        // the header does not jump.
                        lastY = MotionEventCompat.getY(ev, pointerIndex);
                        activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        activePointerId = MotionEvent.INVALID_POINTER_ID;
                        // Only a pull in progress is released; in READY or NORMAL the event just
                        // passes on to the list.
                        if (state == STATE_REFRESH) {
                            releasePull();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:

                        if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
                            // The top is re-checked on each move, so a list scrolled back to the
                            // top can start a pull within the same gesture.
                            if (state == STATE_NORMAL) {
                                prepareRefresh();
                            }
                            if (state == STATE_READY) {
                                int pointerIndexMove = MotionEventCompat.findPointerIndex(ev, activePointerId);
                                if (pointerIndexMove != -1) {
                                    float y = MotionEventCompat.getY(ev, pointerIndexMove);
                                    int dy = (int) (y - lastY);
                                    int dx = (int) (MotionEventCompat.getX(ev, pointerIndexMove) - lastX);
                                    // Example: with a slop of 8, dy 12 and dx 5 starts a pull; dy
                                    // 12 and dx 15, or any upward move, drops back to NORMAL, and
                                    // the next move re-arms READY if the list is still at the top.
                                    if (dy > 0 && Math.abs(dy) >= touchSlop && Math.abs(dy) >= Math.abs(dx)) {
                                        lastY = y;
                                        state = STATE_REFRESH;
                                        // Sending the list a cancel ends its own touch handling
                                        // before the header takes over; the same event then
                                        // reaches the REFRESH block below with dy 0, so the header
                                        // does not grow on this move.
                                        ev.setAction(MotionEvent.ACTION_CANCEL);
                                        dispatchSuper(ev);
                                    } else {
                                        state = STATE_NORMAL;

                                    }
                                }
                            }

                            if (state == STATE_REFRESH) {
                                int pointerIndexMove = MotionEventCompat.findPointerIndex(ev, activePointerId);
                                if (pointerIndexMove != -1) {
                                    final float y = MotionEventCompat.getY(ev, pointerIndexMove);
                                    final int dy = (int) (y - lastY);
                                    lastY = y;
                                    headerOffset += dy;
                                    // Example: 90 px of total drag gives a 40 px header, and
                                    // integer division truncates any remainder.
                                    setHeaderHeight(headerOffset * 4 / 9);
                                    // Returning here keeps pull moves from reaching the list, so
                                    // it does not scroll while the header grows.
                                    return dispatched;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        handlePointerUp(ev);
                        break;
                    default:
                        break;
                }
            }

            // Every other path, including moves that did not become a pull, gets normal ListView
            // handling.
            dispatched = dispatchSuper(ev);
        }
        return dispatched;
    }


    private boolean dispatchSuper(MotionEvent ev) {
        boolean dispatched = true;
        try {
            // If dispatch throws, the exception is swallowed and true is returned as if the event
            // had been handled.
            dispatched = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // Exceptions thrown while dispatching are ignored
        }

        return dispatched;
    }


    private void handlePointerUp(MotionEvent ev) {
        int pointerIndex = MotionEventCompat.getActionIndex(ev);
        int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // When the active finger lifts, the other one of the first two pointers takes over: if
            // index 0 lifts, index 1 is used; otherwise index 0 is.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastY = MotionEventCompat.getY(ev, newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }


    private void setHeaderHeight(int height) {
        headerView.setHeaderHeight(height);
    }


    private boolean prepareRefresh() {
        boolean atTop = isAtTop();

        if (atTop) {
            state = STATE_READY;
        }
        return atTop;
    }

    /**
     * Counts as at the top when there are no children, or when the first child is at position 0,
     * sits flush with the top, and is not a PullHeadView with nonzero height, so an open header
     * counts as not at the top.
     */
    public boolean isAtTop() {
        boolean atTop = true;
        if (getChildCount() != 0) {
            int index = getFirstVisiblePosition();
            View child = getChildAt(0);
            if ((child instanceof PullHeadView && child.getHeight() > 0) || child.getTop() != 0 || index != 0) {
                atTop = false;
            }
        }
        return atTop;
    }


    public void setState(int state) {
        // The value is stored as given, and touch handling then acts on it.
        this.state = state;
    }


    private void releasePull() {
        // If the header is not ready, it animates shut. State stays REFRESH until onHeadReset runs.
        if (headerView.isReadyToRefresh()) {
            // Entering REFRESHING makes dispatchTouchEvent pass gestures straight through until
            // the header calls onHeadReset.
            headerView.showRefreshing();
            state = STATE_REFRESHING;
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            headerView.animateToHeight(0, false);
        }
    }


    @Override
    public void onHeadReset() {
        // Called once the header has closed; clearing headerOffset makes the next pull start from
        // zero height.
        state = STATE_NORMAL;
        headerOffset = 0;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int triggerOffset = 0;
        // Counts the items below the last visible one; 0 means the last item is on screen.
        int triggerRemain = totalItemCount - firstVisibleItem - visibleItemCount;
        // The totalItemCount check skips an empty list, where the remaining count is also 0.
        if (hasFooter && triggerRemain == triggerOffset && totalItemCount != triggerOffset) {
            if (canTriggerLoad && hasMoreData && hasFooter) {
                // With autoLoading false nothing fires, and canTriggerLoad stays true.
                if (autoLoading) {
                    if (flingScrolling) {
                        // During a fling the load is not started at once; a ListRefreshTask is
                        // posted to run 120 ms later.
                        postDelayed(new ListRefreshTask(this), 120);
                    } else {
                        if (footClickListener != null) footClickListener.onFootClick();
                    }
                    // Cleared in both branches, so later scroll calls at the bottom do not fire
                    // again.
                    canTriggerLoad = false;
                }
            }
        }
        if (scrollListeners != null) {
            // Listeners get every scroll call after the load check, in the order they were added.
            for (OnScrollPositionListener os : (List<OnScrollPositionListener>) scrollListeners) {
                os.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                scrolling = false;
                flingScrolling = false;
                int i = 0;
                int firstVisiblePosition = getFirstVisiblePosition();
                int childCount = getChildCount();
                int headerViewsCount = getHeaderViewsCount();
                while (true) {
                    if (i >= childCount) {
                        break;
                    }
                    // Converts each on-screen child to a position relative to the adapter by
                    // subtracting the header count.
                    int itemPosition = (firstVisiblePosition - headerViewsCount) + i;
                    // Example: with one header and firstVisiblePosition 0, child 0 maps to -1,
                    // which is the header itself and is skipped, and child 1 maps to 0.
                    if (itemPosition != (-headerViewsCount)) {
                        if (itemPosition >= getCount()) {
                            // Reaching getCount ends the walk by returning, which also skips the
                            // scroll listeners notified below for this idle change.
                            return;
                        }
                        if (stateListener != null) {
                            stateListener.onItemVisible(itemPosition, i);
                        }
                    }
                    i++;
                }
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;
                flingScrolling = false;
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                scrolling = true;
                flingScrolling = true;
            default:
                break;
        }
        if (scrollListeners != null) {
            for (OnScrollPositionListener os : (List<OnScrollPositionListener>) scrollListeners) {
                os.onScrollStateChanged2(view, scrollState);
            }
        }
    }


    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }


    public void setOnClickFootViewListener(OnFootClickListener listener) {
        this.footClickListener = listener;
    }

    public void setPullTimeTag(String timeTag) {
        headerView.setTimeTag(timeTag);
    }

    public LoadAndRetryBar getFootView() {
        return footView;
    }

    public void setmFootView(LoadAndRetryBar footView) {
        this.footView = footView;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }


    public void setIsUseAnimationLeftView(boolean isUseAnimationLeftView) {
        this.useAnimationLeftView = isUseAnimationLeftView;
    }

    public void setHasHeader(boolean hasheader) {
        this.hasHeader = hasheader;
        // The header is created and added only on the first call with true; a later false clears
        // the flag, which stops pull handling, but the view stays in the list.
        if (hasheader && headerView == null) {
            headerView = new PullHeadView(context, this);
            addHeaderView(headerView);
        }
    }

    public void setHasFooter(boolean hasfooter) {
        this.hasFooter = hasfooter;
        // With a foot view set, turning the footer off hides the bar and blocks its show methods;
        // with none set, only the flag changes.
        if (footView != null) {
            footView.setNeverShow(!hasfooter);
        }
    }

    public void setFootVisibility(boolean visibility) {
        if (footView != null) {
            footView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setStateListener(OnItemPositionListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Consumes every trackball event, so ListView never handles them.
        return true;
    }

    /**
     * on scroll to bottom, load more data automatically
     */
    public void setAutoLoading(boolean autoLoading) {
        this.autoLoading = autoLoading;
        // footView must already be set when hasMoreData is true; the loading row is shown for
        // automatic loading and the click-to-load row otherwise, and with no more data the footer
        // is left as it is.
        if (hasMoreData) {
            if (autoLoading) {
                footView.showLoadingState();
            } else {
                footView.showClickToLoadMore();
            }
        }
    }

    public void setOnScrollPositionListener(OnScrollPositionListener os) {
        // The list is created on the first add; listeners are never removed, and the same listener
        // can be added twice.
        if (scrollListeners == null) scrollListeners = new ArrayList();
        scrollListeners.add(os);
    }

    /**
     * Interface definition for a callback to be invoked for each
     * visible item when the list stops scrolling.
     */
    public interface OnItemPositionListener {
        void onItemVisible(int position, int childIndex);
    }

    /**
     * Interface definition for a callback to be invoked when
     * a refresh event is triggered.
     */
    public interface OnRefreshListener {

        /**
         * Called when a refresh event is triggered by pull down
         */
        void onRefresh();
    }

    public interface OnFootClickListener {
        void onFootClick();
    }

    public interface OnScrollPositionListener {
        void onScrollStateChanged2(AbsListView view, int scrollState);

        void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public void setListViewTouchEventHandler(TouchInterceptListener handler) {
        this.touchEventHandler = handler;
    }

    public void setFooterType(int type) {
        footerType = type;
    }
}
