package com.tencent.qqlive.mediaplayer.bullet.controller;

/** What a shown comment carries back to a click: whose it is and whether an operator's or a friend's. */
public class DanmakuExternalData {
    public final boolean isSelf;
    public final int isOp;
    public final boolean isFriend;

    public DanmakuExternalData(boolean isSelf, int isOp, boolean isFriend) {
        this.isSelf = isSelf;
        this.isOp = isOp;
        this.isFriend = isFriend;
    }
}
