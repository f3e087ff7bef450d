package com.tencent.qqlive.mediaplayer.bullet.protocol;

/** A request in flight: its task and who hears its end. */
public class ProtocolRequestStruct {
    public IProtocolListener mIProtocolListener;
    public NetWorkTask mNetWorkTask;
}
