package com.tencent.qqlive.mediaplayer.bullet.logic;

import com.tencent.qqlive.mediaplayer.bullet.data.DanmakuInfo;

/** Hears a tap on a comment that can be praised; beforeClick() false ignores taps. */
public interface OnDanmakuClickListener {
    void onClick(DanmakuInfo info);

    boolean beforeClick();
}
