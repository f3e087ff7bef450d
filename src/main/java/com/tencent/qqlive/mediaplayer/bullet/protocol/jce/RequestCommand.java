package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

/** What is posted: the head and the request's own bytes. Fields go by tag in the order declared. */
public final class RequestCommand extends JceStruct {
    public RequestHead head;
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
        head = (RequestHead) in.read(new RequestHead(), 0, false);
        body = in.read(body, 1, false);
    }
}
