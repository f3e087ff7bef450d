// Stand-in for the player SDK's native player core (playernative.PlayerNative): the JNI bridge to its native
// library, which cannot be had. The bridge is declared as the self-developed player calls it; the library is
// looked for once, and without it (always here) GetPlayerInstance gives no instance, so the self-developed player
// is not available (PlayerStrategy.isSelfPlayerAvailable) and the system player plays.
package com.tencent.qqlive.mediaplayer.playernative;

import android.content.Context;
import android.view.Surface;

public class PlayerNative {
    private static final boolean LOADED = load();
    private static PlayerNative instance;

    private static boolean load() {
        try {
            System.loadLibrary("playernative");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The core's single instance, or null when its native library is not loaded. */
    public static synchronized PlayerNative GetPlayerInstance(Context context) {
        if (LOADED && instance == null) {
            instance = new PlayerNative();
        }
        return instance;
    }

    public native int InitPlayer(IPlayerNativeCallBack callBack, int avFormat, boolean onlyAudio);

    public native void unInitPlayer(int id);

    public native void updateCallBack(int id, IPlayerNativeCallBack callBack);

    public native int setDataSource(int id, String url, String[] bakUrls, int playerType);

    public native int setDecoderMode(int id, Surface surface, int[] audioArgs, int viewWidth, int viewHeight,
            int surfaceWidth, int surfaceHeight, int flag, int osVersion);

    public native int prepareAsync(int id);

    public native int start(int id);

    public native int pause(int id);

    public native int resume(int id);

    public native int stop(int id);

    public native int seekTo(int id, int position, int mode);

    public native long getDuration(int id);

    public native long getCurrentPosition(int id);

    public native int getIntParam(int id, int key);

    public native long getLongParam(int id, int key);

    public native byte[] getUserData(int id, int key);

    public native int getAudioSampleRate(int id);

    public native String[] getAudioTrackList(int id);

    public native boolean setCurrentAudioTrack(int id, int index);

    public native String[] getSubtitleList(int id);

    public native boolean setCurrentSubtitle(int id, int index);

    public native boolean setExternalSubtitlePath(int id, String path, String mode);

    public native int getLastErrNO(int id);

    public native long getPlayerBufferLen(int id);

    public native int getPlayingSliceNO(int id);

    public native int onAudioFrameOutput(int id, long pts, int position);

    public native int onVideoFrameOutputV2(int id, long pts, int nalSize);

    public native void setExtraParameters(int id, int key, int value1, int value2);

    public native void setStartAndEndPosition(int id, long startMs, long endMs);

    public native void setTcpTimeoutAndRetry(int id, int timeout, int retry);

    public native void setBufferTimeout(int id, int timeout, int flag);

    public native void setBufferSize(int id, int size);

    public native void setUserInfo(String uin, String s1, String s2, String s3);

    public native void setExtraDownloadInfo(int id, int urlNum, int tcpIp, int width, int height, int fps, int operatorId);
}
