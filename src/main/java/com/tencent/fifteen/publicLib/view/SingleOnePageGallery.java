/*
 * Gallery that moves one item per fling by turning each fling into a single left or right D-pad
 * key press, whatever the fling speed.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SingleOnePageGallery extends Gallery {

    public SingleOnePageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleOnePageGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 是否正向移动
     */
    private boolean isForward(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    /**
     * single page per fling
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A rightward swipe, where the end X is greater than the start X, sends DPAD_LEFT, which
        // moves to the previous item. No key event object is passed, and returning true marks the
        // fling as handled.
        onKeyDown(isForward(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }
}
