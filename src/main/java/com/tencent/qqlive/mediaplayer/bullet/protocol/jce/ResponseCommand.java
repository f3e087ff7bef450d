package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

/** What comes back: the head and the response's own bytes. Fields go by tag in the order declared. */
public final class ResponseCommand extends JceStruct {
    public ResponseHead head;
    public byte[] body;

    @Override
    public void writeTo(d out) {
        if (head != null) {
            out.write(head, 0);
        }
        if (body != null) {
            out.write(body, 1);
        }
    }

    @Override
    public void readFrom(c in) {
        head = (ResponseHead) in.read(new ResponseHead(), 0, false);
        body = in.read(body, 1, false);
    }
}
