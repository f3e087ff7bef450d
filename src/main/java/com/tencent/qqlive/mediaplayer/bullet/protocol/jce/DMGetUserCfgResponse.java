package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

/** The user's bullet switch. Fields go by tag in the order declared. */
public final class DMGetUserCfgResponse extends JceStruct {
    public int errCode;
    public int wUserStaus;

    @Override
    public void writeTo(d out) {
        out.write(errCode, 0);
        out.write(wUserStaus, 1);
    }

    @Override
    public void readFrom(c in) {
        errCode = in.read(errCode, 0, false);
        wUserStaus = in.read(wUserStaus, 1, false);
    }
}
