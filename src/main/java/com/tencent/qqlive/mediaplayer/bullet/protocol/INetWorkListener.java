package com.tencent.qqlive.mediaplayer.bullet.protocol;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.ResponseHead;

/** Hears the end of a NetWorkTask: errCode 0 with the decoded response, or an error code. */
public interface INetWorkListener {
    void onNetWorkFinish(NetWorkTask task, int id, int errCode, JceStruct req, ResponseHead head, JceStruct rsp);
}
