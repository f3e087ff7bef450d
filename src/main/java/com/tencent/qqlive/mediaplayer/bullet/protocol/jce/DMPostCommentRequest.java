package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

/** Posts a comment at a time point (seconds). Fields go by tag in the order declared. */
public final class DMPostCommentRequest extends JceStruct {
    public String sContent;
    public long dwTimePoint;
    public String DMContentKey;

    @Override
    public void writeTo(d out) {
        if (sContent != null) {
            out.write(sContent, 0);
        }
        out.write(dwTimePoint, 1);
        if (DMContentKey != null) {
            out.write(DMContentKey, 2);
        }
    }

    @Override
    public void readFrom(c in) {
        sContent = in.readString(0, false);
        dwTimePoint = in.read(dwTimePoint, 1, false);
        DMContentKey = in.readString(2, false);
    }
}
