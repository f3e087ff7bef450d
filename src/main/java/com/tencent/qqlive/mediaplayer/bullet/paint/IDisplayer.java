package com.tencent.qqlive.mediaplayer.bullet.paint;

import com.tencent.qqlive.mediaplayer.bullet.entity.BaseDanmaku;

/** Measures and draws comments on a surface of a size. */
public interface IDisplayer {
    int getWidth();

    int getHeight();

    void setDensities(float density, int densityDpi);

    float getDensity();

    void setSize(int width, int height);

    void draw(BaseDanmaku danmaku);

    void measure(BaseDanmaku danmaku);
}
