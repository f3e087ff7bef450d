/*
 * ExpandableListView whose header view stretches when the user drags down at the top of the list,
 * and springs back when the finger is lifted. dispatchTouchEvent drives the whole effect. DOWN
 * records the start point and, on the first touch, the header's resting height and the largest
 * allowed drag. MOVE grows the header's layout height and sends the list a cancel instead of the
 * move. UP or CANCEL animates the extra height away and notifies the listeners. The resting height
 * is read from the header at the first touch, so the header must be added through addHeaderView
 * and laid out by then.
 */
package com.tencent.fifteen.publicLib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.tencent.fifteen.publicLib.view.pulltorefresh.EmptyViewSetter;

public class ScaleableExpandableListView extends ExpandableListView implements EmptyViewSetter {

    /**
     * Downward drag in pixels that must be exceeded before onPullDistance is reported.
     */
    private final int scrollThreshold = 50; // 最低可滑动距离

    private float downY, downX;

    private Context context;

    /**
     * Drag distance in pixels beyond which the header stops growing. -1 means unset, and the value
     * is then filled in as 1.5 times the header height.
     */
    private int maxScaleLen = -1;   // 最大可缩放长度
    /** The listener for showing loading */
    private OnShowLoadingListener loadingListener;
    /** The listener for ListHeader Scaled over */
    private OnScaleOverListener scaleOverListener;

    /**
     * The drag distance is divided by this before it is added to the header height, so by default
     * the header grows half as fast as the finger. Example: a 120 px drag at 2.0 adds 60 px.
     */
    private float scaleFactor = 2.0f; // 可缩放因子, 默认2.0

    /** the origin initialize height of the HeaderView */
    private int initialHeaderHeight;

    private boolean scaleEnabled = true;

    /**
     * The last view passed to either addHeaderView overload; scaling acts only on this view.
     */
    View headerView;

    public interface OnScaleOverListener {
        public void onScaleOver();
    }

    public interface OnShowLoadingListener {
        public void onShowLoading();
        
        public void onPullDistance(final float distance);
    }

    public void setMaxScaleLen(int len) {
        maxScaleLen = len;
    }

    public void setOnScaleOverListener(OnScaleOverListener listener) {
        this.scaleOverListener = listener;
    }
    
    public void setOnShowLoadingListener(OnShowLoadingListener listener) {
        this.loadingListener = listener;
    }

    public ScaleableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ScaleableExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /** 缩放因子, 默认为2.0f */
    public void setScaleFactor(float factor) {
        if (factor < 0) {
            throw new IllegalArgumentException("ScaleableExpandableListViewfactor must be a positive number");
        }
        scaleFactor = factor;
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        // Takes the header's current height as its resting height and, if no limit was set, sets
        // maxScaleLen to 1.5 times that height. A header that has not been laid out yet reports 0
        // here, and the first ACTION_DOWN then reads the height again.
        super.addHeaderView(v, data, isSelectable);
        this.headerView = v;

        headerHeight = headerView.getHeight();

        if (headerView != null && maxScaleLen < 0) {
            maxScaleLen = headerHeight * 3 / 2;
        }
    }

    /**
     * Resting header height in pixels, against which both the stretch and the spring-back are
     * measured.
     */
    int headerHeight;

    public int getHeaderHeight() {
        return headerHeight;
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
        this.headerView = v;
    }
    
    @Override
    public void setEmptyViewInternal(View emptyView) {
    }

    /**
     * hooking TouchEvent分发事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final float y = ev.getY(), x = ev.getX();

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();

            // Runs once per view. The first touch refreshes headerHeight and, when there is no
            // positive limit, sets maxScaleLen to headerHeight * 3 / 2, so 200 px gives 300. Later
            // touches keep these values, so a header whose height changes afterwards is not
            // measured again.
            if (firstTouch) {
                if (headerView != null) {
                    headerHeight = headerView.getHeight();
                }

                if (headerView != null && maxScaleLen <= 0) {
                    initialHeaderHeight = headerHeight;
                    maxScaleLen = headerHeight * 3 / 2;
                }

                firstTouch = false;
            }

            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            
            // Spring-back. The offset is the extra height, and the duration is 1000 ms scaled by
            // offset / maxScaleLen. Example: a 290 px header resting at 200 with a limit of 300
            // gives offset 90, rate 0.3 and 300 ms. The animator runs from 1 to 0, and
            // ExpandListHeightUpdater receives the offset.
            if (isHeaderScaled()) {
                Log.d("ScaleableExpandableListView", "Need Animation");
                int offset = headerView.getHeight() - headerHeight;
                float rate = ((float) offset) / maxScaleLen;
                Log.d("ScaleableExpandableListView", "rate = " + rate);
                long duration = (long) (rate * 1000);
                Log.d("ScaleableExpandableListView", "duration = " + duration);
                ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
                animator.setDuration(duration);
                animator.addUpdateListener(new ExpandListHeightUpdater(this, offset));
                animator.setInterpolator(new LinearInterpolator(context, null));
                animator.start();

                if (scaleOverListener != null) {
                    scaleOverListener.onScaleOver();
                }
                // After a stretch, UP is consumed and never reaches the list, while CANCEL falls
                // through to it.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    return true;
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // When the header was not stretched, lifting the finger asks the loading listener
                // to show loading.
                if (loadingListener != null) {
                    loadingListener.onShowLoading();
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Stored for getMoveDistance; the value is negative when the finger moved up.
            moveDistance = y - downY;
            boolean able = isPullingDown(x, y);

            if (loadingListener != null) {
                // Reported only past scrollThreshold, so drags of 50 px or less are not passed on.
                if (moveDistance > scrollThreshold)
                    loadingListener.onPullDistance(moveDistance);
            }

            System.out.println("======== fff able = " + able);
            if (able) {
                Log.d("ScaleableExpandableListView", "\u53ef\u4ee5\u4e0b\u62c9\u653e\u5927");
                float deltY = y - downY;
                // Growth stops once the drag reaches maxScaleLen, and the header keeps its last
                // height. Example: a 200 px rest, factor 2 and a 100 px drag give a height of 250.
                if (deltY < maxScaleLen) {
                    LayoutParams headerLayoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
                    headerLayoutParams.height = (int) (headerHeight + deltY / scaleFactor);
                    System.out.println("======== fff mHeaderViewHeight = " + headerHeight);
                    System.out.println("======== fff headerLayoutParams.height = " + headerLayoutParams.height);
                    headerView.setLayoutParams(headerLayoutParams);
                }
                // While the header is at least its resting height, the list receives a CANCEL copy
                // of the event instead of the move, so it does not scroll during the stretch. The
                // copy is recycled after use.
                if (headerView.getHeight() >= headerHeight) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
            }
            break;

        default:
            break;
        }

        return super.dispatchTouchEvent(ev);
    }
    
    private float moveDistance;
    
    /**
     * Last vertical drag from the DOWN point; it is updated only on MOVE.
     */
    public float getMoveDistance() {
        return moveDistance;
    }

    private boolean firstTouch = true;

    /**
     * 判断是否可以下拉放大（头部可见且到达顶部，并且向下滑动）
     */
    private boolean isPullingDown(float currentX, float currentY) {
        // True only for a visible header whose top is at or below the list top, with a move that
        // is mostly vertical and goes downward from the DOWN point. Example: dx 30 with dy 40
        // passes, while dx 50 with dy 40 does not.
        return headerView != null && headerView.getTop() >= 0
                && headerView.isShown() && Math.abs(currentY - downY) >= Math.abs(currentX - downX)
                && ((currentY - downY) >= 0);
    }

    private boolean isHeaderScaled() {
        // Counts as stretched when the header is taller than the resting height taken at the first
        // touch.
        return headerView != null && headerView.isShown() && headerView.getHeight() > headerHeight;
    }

}
