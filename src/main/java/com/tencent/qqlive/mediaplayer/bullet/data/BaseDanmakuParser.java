package com.tencent.qqlive.mediaplayer.bullet.data;

import com.tencent.qqlive.mediaplayer.bullet.logic.DanmakuTimer;

/**
 * Where the engine's comments come from: the view hands it the engine's timer, then takes what
 * parse() gives.
 */
public abstract class BaseDanmakuParser {
    protected DanmakuTimer mTimer;

    protected abstract Danmakus parse();

    public Danmakus getDanmakus(DanmakuTimer timer) {
        mTimer = timer;
        return parse();
    }
}
