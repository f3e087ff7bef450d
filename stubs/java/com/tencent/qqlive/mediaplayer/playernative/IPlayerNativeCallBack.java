// Stand-in for the player SDK's native player core callback (playernative.IPlayerNativeCallBack): what the native
// core (PlayerNative) calls back with, as the self-developed player's classes implement it.
package com.tencent.qqlive.mediaplayer.playernative;

public interface IPlayerNativeCallBack {
    void onEvent(int event, byte[] data, long param1, long param2);

    void onVideoData(byte[] data, byte[] ratioData, byte[] extraCSD, int param1, int param2, int width, int height);

    void onAudioData(byte[] data, int size);

    void onSubtitleData(byte[] textData, int textLen, int fontSize, byte[] fontColor, int colorLen);

    void onExtraVideoData(byte[] data, byte[] ptrData, byte[] extraCSD, int param1, int param2, int width, int height);

    void onUserData(int type, byte[] data, int size);

    int onVideoStreamDataV2(byte[] data, int offset, int size, long pts, long dts, int flag, int nalSize);

    int onAudioStreamData(byte[] data, int keyFrameOffset, int size, long dts, int flag, int pos);
}
