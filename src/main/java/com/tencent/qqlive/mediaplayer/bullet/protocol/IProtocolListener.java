package com.tencent.qqlive.mediaplayer.bullet.protocol;

import com.qq.taf.jce.JceStruct;

/** Hears the end of a request sent through ProtocolManager. */
public interface IProtocolListener {
    void onProtocoRequestFinish(int id, int errCode, JceStruct req, JceStruct rsp);
}
