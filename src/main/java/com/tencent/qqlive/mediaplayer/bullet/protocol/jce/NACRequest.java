package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

/** Asks for the list of comment servers. Fields go by tag in the order declared. */
public final class NACRequest extends JceStruct {

    @Override
    public void writeTo(d out) {
    }

    @Override
    public void readFrom(c in) {
    }
}
