/*
 * TextView that, when built from a layout, reads a rotation angle from its XML attributes and
 * applies it with setRotation. The angle is taken from index 0 of the RotateTextView styleable and
 * defaults to 0 degrees.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.fifteen.AppStyleables;

/**
 * Not implemented yet!!!
 *
 */
public class RotateTextView extends TextView {

    private int degrees;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.StyleableAttrs.RotateTextView);
        degrees = ta.getInt(0, 0);
        // The typed array is recycled once the value has been read, as TypedArray requires.
        ta.recycle();
        setRotation(degrees);
    }

    public void setDegress(int degress) {
        this.degrees = degress;
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

    }
}
