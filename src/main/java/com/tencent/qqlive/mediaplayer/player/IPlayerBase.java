/*
 * Declares one contract for controlling a player core. It covers opening a URL with backup URLs,
 * transport control, position and buffer queries, error and decoder-mode diagnostics, and
 * subtitle, audio-track and output settings.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.view.SurfaceHolder;

/**
 * The player core as MediaPlayerManager drives it: the system player (SystemMediaPlayer) and the
 * self-developed one (SelfMediaPlayerAdapter) both implement it.
 */
public interface IPlayerBase {

    enum PlayerState {
        IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STARTED_SEEKING, PAUSED_SEEKING, STOPPED
    }

    void openPlayerByURL(String url, String[] bakUrls, int playType, int format, long startMs, long skipEndMs,
            boolean audioOnly);

    void start();

    void pause();

    void stop();

    /**
     * The seek position is an int, while getDuration and getCurrentPostion return long, so
     * positions beyond Integer.MAX_VALUE cannot be passed to a seek.
     */
    void seekTo(int msec, int mode);

    long getDuration();

    long getCurrentPostion();

    int getPlayedTime();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    boolean isPauseing();

    int getBufferPercent();

    long getPlayerBufferLen();

    int getPlayingSliceNO();

    int getPlayerErrorCode();

    int getLastErrNO();

    int getFirstTryDecoderMode();

    int getLastTryDecoderMode();

    int getStrategyReturnCode();

    int getPlayerDescriptionId();

    /**
     * Despite its is-prefix this is a setter: it takes the flag and returns nothing.
     */
    void isForcedToShutdownHardwareAcceleration(boolean isForcedShutdown);

    void setExtraDownloadInfo(int a, int b, int c, int d, int e, int f);

    void setExtraParameters(int key, String value);

    void setLoopback(boolean isLoopback);

    /**
     * This returns a boolean result, while the same operation on ISelfMediaPlayer returns void.
     */
    boolean setOutputMute(boolean isOutMute);

    boolean isOutputMute();

    String getCurrentSubText();

    boolean setExternalSubtitlePath(String subFile, String subEnc);

    String[] getSubtitleList();

    boolean setCurrentSubtitle(int index);

    String[] getAudioTrackList();

    boolean setCurrentAudioTrack(int index);

    void setDisplay(SurfaceHolder sh);
}
