/*
 * TextView that shows a millisecond duration as mm:ss, or h:mm:ss once it reaches an hour, with an
 * optional leading slash chosen by a styled attribute. The raw milliseconds are kept for
 * getTimeMs, and each setTime rebuilds the text through one reused Formatter.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.fifteen.AppStyleables;

import java.util.Formatter;
import java.util.Locale;

public class TimeTextView extends TextView {
    /**
     * Buffer behind mFormatter; Formatter appends to it, so setTime must clear it before each
     * format.
     */
    private final StringBuilder mTextBuilder = new StringBuilder();
    private final Formatter mFormatter = new Formatter(mTextBuilder, Locale.getDefault());
    private int mTimeMs;
    private boolean mUseSlashPrefix;

    public TimeTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Reads the slash flag from index 0 of the Time styleable, defaulting to false when absent or
     * built in code, then shows zero time as "00:00" or "/00:00".
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            mUseSlashPrefix = false;
        } else {
            TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.StyleableAttrs.Time);
            mUseSlashPrefix = array.getBoolean(0, false);
            array.recycle();
        }
        setTime(0);
    }

    public int getTimeMs() {
        return mTimeMs;
    }

    public void setTime(int timeMs) {
        mTimeMs = timeMs;

        // Integer division drops the sub-second part: 3725999 ms gives 3725 s, which is 1 h, 2 min
        // and 5 s.
        long time = timeMs / 1000;
        long seconds = time % 60;
        long minutes = (time / 60) % 60;
        long hours = time / 3600;
        mTextBuilder.setLength(0);

        String slash = "";
        if (mUseSlashPrefix) {
            slash = "/";
        }
        // Hours appear only when nonzero, so 3725 s shows "1:02:05" and 125 s shows "02:05"; a day
        // or more keeps counting hours, as in "25:00:00".
        if (hours > 0) {
            setText(slash + mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString());
        } else {
            setText(slash + mFormatter.format("%02d:%02d", minutes, seconds).toString());
        }
    }
}
