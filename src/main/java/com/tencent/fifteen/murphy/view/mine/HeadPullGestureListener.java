/*
 * Turns touch gestures into vertical scrolling of a HeadPullRelativeLayout by reading and writing
 * its fields directly. Drags move the layout at half the finger distance, limited to 0..maxScroll.
 * When the layout is out of bounds, flings either release the pull or snap back. Otherwise they
 * start a fling on the layout's scroller. A tap while out of bounds also snaps back.
 */
package com.tencent.fifteen.murphy.view.mine;

import android.view.GestureDetector;
import android.view.MotionEvent;

class HeadPullGestureListener extends GestureDetector.SimpleOnGestureListener
{

    private final HeadPullRelativeLayout headPullRelativeLayout;

    HeadPullGestureListener(HeadPullRelativeLayout headpullrelativelayout)
    {
        super();
        headPullRelativeLayout = headpullrelativelayout;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        // A new touch stops any running scroller animation, so a fling in progress is interrupted.
        // The gesture is claimed only when scrollState is nonzero.
        headPullRelativeLayout.scroller.stop();
        return headPullRelativeLayout.scrollState != 0;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        if (headPullRelativeLayout.isOutOfBounds())
        {
            // A pull that has not yet reached pendingScroll is released through onPullRelease. One
            // past it animates back instead.
            if (headPullRelativeLayout.currentScroll < headPullRelativeLayout.pendingScroll)
            {
                headPullRelativeLayout.onPullRelease();
            } else
            {
                headPullRelativeLayout.animateToBounds();
            }
        } else
        {
            headPullRelativeLayout.scrollState = 2;
            if (headPullRelativeLayout.scrollListener != null)
            {
                headPullRelativeLayout.scrollListener.onStateChanged(2);
            }
            // The velocity is negated because the scroll offset grows when the finger moves up,
            // which gives a negative velocityY.
            headPullRelativeLayout.scroller.startFling(0, (int)headPullRelativeLayout.currentScroll, 0, (int)(-velocityY), 0, 0, headPullRelativeLayout.baseScroll, headPullRelativeLayout.minScroll, 20, 20);
            headPullRelativeLayout.invalidate();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        float startScroll = headPullRelativeLayout.currentScroll;
        // Halving the drag gives resistance. For example, currentScroll 10 and distanceY -40 give
        // 10 + (-20) = -10, which the check below clamps to 0.
        float delta = distanceY * 0.5F;
        float newScroll = delta + startScroll;
        if (newScroll < 0.0F)
        {
            delta = -headPullRelativeLayout.currentScroll;
            newScroll = 0.0F;
        } else
        if (newScroll > headPullRelativeLayout.maxScroll)
        {
            delta = headPullRelativeLayout.maxScroll - headPullRelativeLayout.currentScroll;
            newScroll = headPullRelativeLayout.maxScroll;
        }
        headPullRelativeLayout.currentScroll = newScroll;
        if (headPullRelativeLayout.scrollListener != null)
        {
            // Listeners get the offset relative to baseScroll, not the raw scroll value.
            headPullRelativeLayout.scrollListener.onScrolled(headPullRelativeLayout.currentScroll - headPullRelativeLayout.baseScroll);
        }
        headPullRelativeLayout.scrollTo(0, (int)headPullRelativeLayout.currentScroll);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        boolean consumed = false;
        // Only out-of-bounds taps are consumed. Other taps return false.
        if (headPullRelativeLayout.isOutOfBounds())
        {
            headPullRelativeLayout.animateToBounds();
            consumed = true;
        }
        return consumed;
    }
}
