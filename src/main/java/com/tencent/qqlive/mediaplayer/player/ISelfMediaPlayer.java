package com.tencent.qqlive.mediaplayer.player;

/**
 * One decoder of the self-developed player (software, native hardware or MediaCodec, made by
 * SelfMediaPlayerBase.createSelfMediaPlayer) as SelfMediaPlayerAdapter drives it over the native
 * core; its events go to the adapter's ISelfMediaPlayerCallBack.
 */
public interface ISelfMediaPlayer {

    interface ISelfMediaPlayerCallBack {
        void onEvent(int event, byte[] data, long param1, long param2);
    }

    int initDecoder();

    void start();

    void pause() throws IllegalAccessException;

    void stop() throws IllegalAccessException;

    void seekTo(int pos, int mode) throws IllegalAccessException;

    void release();

    long getDuration();

    long getCurrentPostion();

    int getLastErrNO();

    String getCurrentSubText();

    long getPlayerBufferLen();

    int getPlayingSliceNO();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    boolean isPauseing();

    boolean setExternalSubtitlePath(String path, String mode);

    String[] getSubtitleList();

    boolean setCurrentSubtitle(int index);

    String[] getAudioTrackList();

    boolean setCurrentAudioTrack(int index);

    void setOutputMute(boolean isMute);

    void setLoopback(boolean isLoopback);
}
