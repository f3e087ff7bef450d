package com.tencent.qqlive.mediaplayer.bullet.data;

/** A clicked comment: where it was hit (x of the touch, top of the comment), its id and extra data. */
public class DanmakuInfo {
    public float x;
    public float top;
    public long commentID;
    public Object externalData;
}
