package com.tencent.qqlive.mediaplayer.bullet.protocol;

/** Hears the end of an HttpGetTask: its id, error code and the bytes fetched. */
public interface IHttpGetTaskListener {
    void onFinish(int id, int errCode, byte[] data);
}
