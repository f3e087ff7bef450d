package com.tencent.fifteen.murphy.view.mine;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture callbacks that read and write HeadPullRelativeLayout's fields directly.
 */
class HeadPullGestureListener extends GestureDetector.SimpleOnGestureListener
{

    private final HeadPullRelativeLayout headPullRelativeLayout;

    HeadPullGestureListener(HeadPullRelativeLayout headpullrelativelayout)
    {
        super();
        headPullRelativeLayout = headpullrelativelayout;
    }

    @Override
    public boolean onDown(MotionEvent motionevent)
    {
        // Any running scroll animation stops on touch. The down is consumed only when scrollState
        // is not 0.
        headPullRelativeLayout.scroller.stop();
        return headPullRelativeLayout.scrollState != 0;
    }

    @Override
    public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        if (headPullRelativeLayout.isOutOfBounds())
        {
            // Out of bounds, no fling runs. Below pendingScroll the pull is released, otherwise
            // the view snaps back.
            if (headPullRelativeLayout.currentScroll < headPullRelativeLayout.pendingScroll)
            {
                headPullRelativeLayout.onPullRelease();
            } else
            {
                headPullRelativeLayout.animateToBounds();
            }
        } else
        {
            // State 2 is set and reported before the fling starts.
            headPullRelativeLayout.scrollState = 2;
            if (headPullRelativeLayout.scrollListener != null)
            {
                headPullRelativeLayout.scrollListener.onStateChanged(2);
            }
            // The fling is vertical only. Velocity is negated because the scroll offset moves
            // against the finger. y runs from baseScroll to minScroll, with 20 px overscroll.
            headPullRelativeLayout.scroller.startFling(0, (int)headPullRelativeLayout.currentScroll, 0, (int)(-f1), 0, 0, headPullRelativeLayout.baseScroll, headPullRelativeLayout.minScroll, 20, 20);
            headPullRelativeLayout.invalidate();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        float f2 = headPullRelativeLayout.currentScroll;
        // Dragging is damped by half and clamped to 0..maxScroll. With currentScroll 10 and
        // distanceY -40, 10 - 20 = -10 is clamped to 0.
        float f3 = f1 * 0.5F;
        float f4 = f3 + f2;
        if (f4 < 0.0F)
        {
            f3 = -headPullRelativeLayout.currentScroll;
            f4 = 0.0F;
        } else
        if (f4 > headPullRelativeLayout.maxScroll)
        {
            f3 = headPullRelativeLayout.maxScroll - headPullRelativeLayout.currentScroll;
            f4 = headPullRelativeLayout.maxScroll;
        }
        headPullRelativeLayout.currentScroll = f4;
        if (headPullRelativeLayout.scrollListener != null)
        {
            // The offset is relative to baseScroll and may be negative.
            headPullRelativeLayout.scrollListener.onScrolled(headPullRelativeLayout.currentScroll - headPullRelativeLayout.baseScroll);
        }
        headPullRelativeLayout.scrollTo(0, (int)headPullRelativeLayout.currentScroll);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionevent)
    {
        // A tap is consumed only when it snaps the view back into bounds.
        boolean flag = false;
        if (headPullRelativeLayout.isOutOfBounds())
        {
            headPullRelativeLayout.animateToBounds();
            flag = true;
        }
        return flag;
    }
}
