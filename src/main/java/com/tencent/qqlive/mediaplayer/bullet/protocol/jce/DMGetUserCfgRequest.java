package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

/** Reads (optionType 0) or writes (1) the user's bullet switch for a content key. Fields go by tag in the order declared. */
public final class DMGetUserCfgRequest extends JceStruct {
    public String DMContentKey;
    public int optionType;
    public int userStaus;

    @Override
    public void writeTo(d out) {
        if (DMContentKey != null) {
            out.write(DMContentKey, 0);
        }
        out.write(optionType, 1);
        out.write(userStaus, 2);
    }

    @Override
    public void readFrom(c in) {
        DMContentKey = in.readString(0, false);
        optionType = in.read(optionType, 1, false);
        userStaus = in.read(userStaus, 2, false);
    }
}
