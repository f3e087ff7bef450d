package com.tencent.httpproxy.api;

/**
 * Listener of one play request to a download facade: the getvinfo result or its error, play
 * errors and progress; the facade asks it for the player's position and buffer.
 */
public interface IPlayListener {
    void onPlayProgress(long playedTime, long totalTime);

    void onPlayInfoData(int nPlayId, IGetvinfoResult getvinfoResult);

    void onPlayInfoError(int nPlayId, int errcode);

    void onPlayError(int errorCode);

    long getCurrentPosition();

    long getPlayerBufferLength();

    int getCurrentPlayClipNo();

    long getAdvRemainTime();

    void onCurrentPlayClipDownLoadFinish(int fmt, int clipNo);

    void onCurrentPlayClipConnectFailed(int clipNo);

    void onCurrentPlayClipConnectSuccess(int clipNo);
}
