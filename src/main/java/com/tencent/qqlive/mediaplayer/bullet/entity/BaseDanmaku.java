package com.tencent.qqlive.mediaplayer.bullet.entity;

import com.tencent.qqlive.mediaplayer.bullet.logic.DanmakuTimer;

/**
 * One comment on screen. It is due at time (ms of the video); it may still come in for repeatTime
 * ms after that when no row is free, higher majorPriority (then minorPrioriy) first. Once in, it
 * crosses the screen from right to left in duration ms.
 */
public class BaseDanmaku {
    public final int type;
    public String text;
    public String[] lines;
    public long time;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    public int underlineColor;
    public int alpha = 255;
    public float paintWidth = -1;
    public float paintHeight = -1;
    public float commentSpace;
    public float rowSpace;
    public long danmakuId;
    public String headImageUrl;
    /** 0 rectangle, 1 circle. */
    public int headImageShape;
    public boolean canPraise = true;
    public Object externalData;
    public int majorPriority;
    public int minorPrioriy;
    public long repeatTime;
    public long duration;

    /** Set by the engine when the comment comes in: when, and on which top. */
    public long showTime = -1;
    public float x;
    public float y;
    protected DanmakuTimer mTimer;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTimer(DanmakuTimer timer) {
        mTimer = timer;
    }

    public float getLeft() {
        return x;
    }

    public float getTop() {
        return y;
    }

    /** Moves the comment to where it is at now on a screen this wide. */
    public void layout(long now, int width) {
        x = width - (now - showTime) * (width + paintWidth) / duration;
    }

    public boolean isOut() {
        return x + paintWidth < 0;
    }
}
