package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

/** A request for the comments of a content key: VOD from a second on, live after a stamp. Fields go by tag in the order declared. */
public final class DMCommentListRequest extends JceStruct {
    public String DMContentKey;
    public long dwStartTime;

    @Override
    public void writeTo(d out) {
        if (DMContentKey != null) {
            out.write(DMContentKey, 0);
        }
        out.write(dwStartTime, 1);
    }

    @Override
    public void readFrom(c in) {
        DMContentKey = in.readString(0, false);
        dwStartTime = in.read(dwStartTime, 1, false);
    }
}
