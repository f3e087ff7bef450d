package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

/** A comment server of the list. Fields go by tag in the order declared. */
public final class ServerInfo extends JceStruct {
    public String ip;

    @Override
    public void writeTo(d out) {
        if (ip != null) {
            out.write(ip, 0);
        }
    }

    @Override
    public void readFrom(c in) {
        ip = in.readString(0, false);
    }
}
