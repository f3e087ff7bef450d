package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

/** The head of every answer: errCode 0 is success. Fields go by tag in the order declared. */
public final class ResponseHead extends JceStruct {
    public int errCode;

    @Override
    public void writeTo(d out) {
        out.write(errCode, 0);
    }

    @Override
    public void readFrom(c in) {
        errCode = in.read(errCode, 0, false);
    }
}
