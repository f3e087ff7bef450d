package com.tencent.qqlive.mediaplayer.bullet.logic;

/** The engine's clock: the video time of the frame being drawn, in ms. */
public class DanmakuTimer {
    public long currMillisecond;

    public void update(long ms) {
        currMillisecond = ms;
    }
}
