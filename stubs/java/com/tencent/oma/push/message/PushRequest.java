// Stand-in for the OMA push SDK's message (com.tencent.oma.push.message.PushRequest), which cannot be had: one message from the push server.
package com.tencent.oma.push.message;

public class PushRequest {
    private final byte flag;
    private final int seq;
    private final String msg;

    public PushRequest(byte flag, int seq, String msg) {
        this.flag = flag;
        this.seq = seq;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "PushRequest{flag=" + flag + ", seq=" + seq + ", msg=" + msg + "}";
    }
}
