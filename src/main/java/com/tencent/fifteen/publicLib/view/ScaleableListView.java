/*
 * ListView whose header view stretches when dragged down at the top of the list and animates back
 * on release. It follows the same touch flow as ScaleableExpandableListView but has no loading
 * callbacks. DOWN records the start point and, on the first touch only, the header's resting
 * height and stretch limit. MOVE sets the header height from the drag and sends the list a cancel
 * instead of the move. UP or CANCEL animates the extra height away through ListHeightUpdater and
 * calls the scale-over listener.
 */
package com.tencent.fifteen.publicLib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tencent.fifteen.publicLib.view.pulltorefresh.EmptyViewSetter;

public class ScaleableListView extends ListView implements EmptyViewSetter {

    private final int scrollThreshold = 50; // 最低可滑动距离
    private boolean firstTouch = true;

    private float downY, downX;

    private Context context;

    /**
     * Drag distance in pixels beyond which the header stops growing. -1 means unset, and the value
     * is then filled in as 1.5 times the header height.
     */
    private int maxScaleLen = -1;   // 最大可缩放长度
    private OnShowTitleListener titleListener;
    private OnScaleOverListener scaleOverListener;

    /**
     * The drag is divided by this before it is added to the header height. Example: a 120 px drag
     * at the default 2.0 adds 60 px.
     */
    private float scaleFactor = 2.0f; // 可缩放因子, 默认2.0

    /** the origin initialize height of the HeaderView */
    private int initialHeaderHeight = -1;

    public interface OnScaleOverListener {
        public void onScaleOver();
    }

    public interface OnShowTitleListener {
    }

    public void setMaxScaleLen(int len) {
        maxScaleLen = len;
    }

    public void setOnScaleOverListener(OnScaleOverListener l) {
        this.scaleOverListener = l;
    }

    public void setOnShowTitleListener(OnShowTitleListener t) {
        this.titleListener = t;
    }

    public ScaleableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ScaleableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 缩放因子, 默认为2.0f */
    public void setScaleFactor(float factor) {
        if (factor < 0) {
            throw new IllegalArgumentException("ScaleableListViewfactor must be a positive number");
        }
        scaleFactor = factor;
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        super.addHeaderView(v, data, isSelectable);
        this.headerView = v;

        // Takes the header's current height as its resting height and, with no limit set, sets
        // maxScaleLen to 1.5 times it. A header not yet laid out gives 0 here, and the first DOWN
        // reads the height again.
        headerHeight = headerView.getHeight();

        if (headerView != null && maxScaleLen < 0) {
            maxScaleLen = headerHeight * 3 / 2;
        }
    }

    /**
     * Resting header height in pixels that the stretch and the spring-back are measured from.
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
     * The last view passed to either addHeaderView overload; only this view is scaled.
     */
    View headerView;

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

            // Runs once per view. For example, a 200 px header with no positive limit gets
            // maxScaleLen 300, and later touches do not measure again.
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

            // Unlike the expandable variant, both UP and CANCEL are consumed once the header is
            // stretched. The duration is 1000 ms times offset / maxScaleLen, so an offset of 90
            // against 300 gives 300 ms.
            if (isHeaderScaled()) {
                Log.d("ScaleableListView", "Need Animation");
                int offset = headerView.getHeight() - headerHeight;
                float rate = ((float) offset) / maxScaleLen;
                Log.d("ScaleableListView", "rate = " + rate);
                long duration = (long) (rate * 1000);
                Log.d("ScaleableListView", "duration = " + duration);
                ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
                animator.setDuration(duration);
                animator.addUpdateListener(new ListHeightUpdater(this, offset));
                animator.setInterpolator(new LinearInterpolator(context, null));
                animator.start();

                if (scaleOverListener != null) {
                    scaleOverListener.onScaleOver();
                }
                return true;
            }

            break;
        case MotionEvent.ACTION_MOVE:

            boolean able = isPullingDown(x, y);

            System.out.println("======== fff able = " + able);

            if (able) {
                Log.d("ScaleableListView", "\u53ef\u4ee5\u4e0b\u62c9\u653e\u5927");
                float deltY = y - downY;
                System.out.println("======== fff deltY = " + deltY);
                System.out.println("======== fff mMaxScaleLen = " + maxScaleLen);

                // Growth stops once the drag reaches maxScaleLen. Example: a 200 px rest, factor 2
                // and a 100 px drag give a height of 250.
                if (deltY < maxScaleLen) {
                    LayoutParams headerLayoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
                    headerLayoutParams.height = (int) (headerHeight + deltY / scaleFactor);
                    System.out.println("======== fff mHeaderViewHeight = " + headerHeight);
                    System.out.println("======== fff headerLayoutParams.height = " + headerLayoutParams.height);
                    headerView.setLayoutParams(headerLayoutParams);
                }
                // The list receives a CANCEL copy instead of the move, so it does not scroll while
                // the header is being stretched. The copy is recycled afterwards.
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

    /**
     * 判断是否可以下拉放大（头部可见且到达顶部，并且向下滑动）
     */
    private boolean isPullingDown(float currentX, float currentY) {
        // Requires a visible header at or below the list top, and a move from the DOWN point that
        // is downward and at least as vertical as it is horizontal.
        return headerView != null && headerView.getTop() >= 0
                && headerView.isShown() && Math.abs(currentY - downY) >= Math.abs(currentX - downX)
                && ((currentY - downY) >= 0);
    }

    /**
     * Counts as stretched when the header is taller than the resting height taken at the first
     * touch.
     */
    private boolean isHeaderScaled() {
        return headerView != null && headerView.isShown() && headerView.getHeight() > headerHeight;
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return super.getContextMenuInfo();
    }
}
