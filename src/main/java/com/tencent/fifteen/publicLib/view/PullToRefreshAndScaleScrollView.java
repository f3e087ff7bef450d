/*
 * Scales the header in step with a downward drag that starts while the view sits at scroll
 * position zero, and animates it back to full size when the finger lifts or the gesture is
 * cancelled. Scroll offsets go on, unchanged, to an optional listener after ScrollView has handled
 * them.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView whose first content child (the header) grows while the view is pulled down at its
 * top, and springs back on release. Scroll changes go to an OnScrollListener.
 */
public class PullToRefreshAndScaleScrollView extends ScrollView {

    public interface OnScrollListener {
        default void onScrollChanged2(int l, int t, int oldl, int oldt) {
        }
    }

    private OnScrollListener scrollListener;
    /**
     * Finger y where the current pull began; -1 means no pull is tracked. It is taken on the first
     * move seen at scroll position zero, not on the down event.
     */
    private float downY = -1;

    public PullToRefreshAndScaleScrollView(Context context) {
        super(context);
    }

    public PullToRefreshAndScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    private View getHeader() {
        View content = getChildAt(0);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            return ((ViewGroup) content).getChildAt(0);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View header = getHeader();
        // A zero height would divide by zero in the scale formula below, so such a header is left
        // alone.
        if (header != null && header.getHeight() > 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        if (downY < 0) {
                            downY = ev.getY();
                        }
                        float pull = ev.getY() - downY;
                        if (pull > 0) {
                            // The header grows by half the pull relative to its own height: a 300
                            // px header pulled 150 px gives 1 + 150 / 2 / 300 = 1.25.
                            float scale = 1f + pull / 2f / header.getHeight();
                            header.setPivotY(0);
                            header.setScaleX(scale);
                            header.setScaleY(scale);
                            // Consuming the move keeps ScrollView from scrolling while the header
                            // is stretched.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    header.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
