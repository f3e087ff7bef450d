/*
 * Declares the player the app drives: it opens a video by vid, with user info and a definition, or
 * by a plain URL, then controls playback, ads, subtitles, audio tracks, danmaku and output through
 * the calls below. Results and events go back through the listeners, which the app registers one
 * per concern with the setOn... methods. Every listener method declared here takes the calling
 * player as its first argument, so one listener object can serve several players. Some calls
 * return void or only a status, and their data can reach the app only through the matching
 * listener.
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

/**
 * The player SDK's player (MediaPlayerManager): opens a video by vid or URL, plays it with its
 * ads, and tells the app through the listeners below.
 */
public interface TVK_IMediaPlayer {

    /**
     * The open calls return void, so the app learns how opening went only through its registered
     * listeners; startPostion and skipEndMilsec are long millisecond values.
     */
    void openMediaPlayer(Context context, TVK_UserInfo playerUserInfo, TVK_PlayerVideoInfo playerVideoInfo, String userDefinition, long startPostion, long skipEndMilsec);

    void openMediaPlayerByUrl(Context context, String url, long startPos, long skipEndMilsec);

    /**
     * Same as the overload above, with playerVideoInfo carrying the vid and cid data alongside the
     * plain URL.
     */
    void openMediaPlayerByUrl(Context context, String url, long startPos, long skipEndMilsec, TVK_PlayerVideoInfo playerVideoInfo);

    void start();

    void pause();

    void onClickPause();

    void stop();

    /**
     * The flag tells the player whether the stop is part of a definition switch; stop() passes no
     * such hint.
     */
    void stop(boolean isForSwitchDefn);

    void release();

    /**
     * msec is an int while durations and positions are longs, so no target past Integer.MAX_VALUE
     * ms (2147483647 ms, about 24.8 days) can be passed.
     */
    void seekTo(int msec);

    long getDuration();

    long getCurrentPostion();

    /**
     * Kept apart from getCurrentPostion so ad time and video time can be read separately.
     */
    long getAdCurrentPosition();

    long getPlayedTime();

    int getVideoWidth();

    int getVideoHeight();

    int getBufferPercent();

    boolean isPlaying();

    boolean isPauseing();

    boolean isADRunning();

    boolean isPlayingAD();

    boolean isContinuePlaying();

    boolean isAdMidPagePresent();

    void removeAdMidPagePresent();

    void pauseDownload();

    void resumeDownload();

    void skipAd();

    /**
     * Takes the app's answer to a skipAd request: whether the skip succeeded.
     */
    void onSkipAdResult(boolean isSucceed);

    /**
     * Returns an int, not the image: the Bitmap reaches the app only through
     * OnCaptureImageListener, the only type here that carries one; callers must handle the checked
     * IllegalAccessException.
     */
    int captureImageInTime(int width, int height) throws IllegalAccessException;

    /**
     * Returns void, so the play URL can come back only by callback; OnGetVideoPlayUrlListener has
     * the matching success and failure methods.
     */
    void getVideoPlayUrl(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo pVideoInfo, String clarity) throws IllegalAccessException;

    void switchDefinition(String newdefinition);

    void setTcpTimeOut(int tcpTimeout, int retryTimes);

    /**
     * Returns whether the change took; getOutputMute reads the state back.
     */
    boolean setOutputMute(boolean isMute);

    boolean getOutputMute();

    void setLoopback(boolean loopback);

    void setAdServerHandler(Object adServerHandler);

    void setAdMinWin();

    void setAdMaxWin();

    /**
     * The boolean follows Android's touch convention: true means the player consumed the event.
     */
    boolean onTouchEvent(View v, MotionEvent event);

    boolean getRecommandState();

    String getCurrentSubText();

    boolean setExternalSubtitlePath(String path, String subtitleLang);

    String[] getSubtitleList();

    /**
     * index points into the array from getSubtitleList, and setCurrentAudioTrack likewise into
     * getAudioTrackList; the boolean tells whether the choice took.
     */
    boolean setCurrentSubtitle(int index);

    String[] getAudioTrackList();

    boolean setCurrentAudioTrack(int index);

    void startPlayDanmu(String url);

    void stopPlayDanmu();

    void addDanmuContent(String danmuContent, String posInfo);

    void setOnDanmuCallback(DanmuCallback callback);

    void setOnPreAdListener(OnPreAdListener listener);

    void setOnMidAdListener(OnMidAdListener listener);

    void setOnPostrollAdListener(OnPostrollAdListener listener);

    void setOnVideoPreparingListener(OnVideoPreparingListener listener);

    void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnGetVideoPlayUrlListener(OnGetVideoPlayUrlListener listener);

    void setOnCaptureImageListener(OnCaptureImageListener listener);

    void setOnNetVideoInfoListener(OnNetVideoInfoListener listener);

    void setOnAdClickedListener(OnAdClickedListener listener);

    void setOnLogoPositonlistener(OnLogoPositonlistener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnFreeNewWorkFlowListener(OnFreeNewWorkFlowListener listener);

    void setOnGetUserInfoListener(OnGetUserInfoListener l);

    void setOnControllerClickListener(OnControllerClickListener listener);

    /**
     * The prepared callback adds the ad's duration as a long; the preparing one carries only the
     * player.
     */
    public interface OnPreAdListener {
        void onPreAdPreparing(TVK_IMediaPlayer mediaPlayer);

        void onPreAdPrepared(TVK_IMediaPlayer mediaPlayer, long duration);
    }

    public interface OnMidAdListener {
        /**
         * Countdown values come as longs: a current gap and a total gap; the end callback gives a
         * screen time.
         */
        void onMidAdStartCountdown(TVK_IMediaPlayer mediaPlayer, long timeGap, long totalGap);

        void onMidAdEndCountdown(TVK_IMediaPlayer mediaPlayer, long screenTime);

        void onMidAdPlayCompleted(TVK_IMediaPlayer mediaPlayer);
    }

    public interface OnPostrollAdListener {
        void onPostrollAdPreparing(TVK_IMediaPlayer mediaPlayer);

        void onPostrollAdPrepared(TVK_IMediaPlayer mediaPlayer, long duration);
    }

    public interface OnAdClickedListener {
        void onAdReturnClick(TVK_IMediaPlayer mediaPlayer);

        /**
         * isStop travels with the skip click so the app can tell how the skip should end.
         */
        void onAdSkipClick(TVK_IMediaPlayer mediaPlayer, boolean isStop);

        void onAdFullScreenClick(TVK_IMediaPlayer mediaPlayer);

        void onAdExitFullScreenClick(TVK_IMediaPlayer mediaPlayer);

        void onAdWarnerTipClick(TVK_IMediaPlayer mediaPlayer);

        void onLandingViewClosed(TVK_IMediaPlayer mediaPlayer);
    }

    public interface OnVideoPreparingListener {
        void onVideoPreparing(TVK_IMediaPlayer mediaPlayer);
    }

    public interface OnVideoPreparedListener {
        void onVideoPrepared(TVK_IMediaPlayer mediaPlayer);
    }

    public interface OnNetVideoInfoListener {
        void onNetVideoInfo(TVK_IMediaPlayer mediaPlayer, TVK_NetVideoInfo netVideoInfo);
    }

    public interface OnCompletionListener {
        void onCompletion(TVK_IMediaPlayer mediaPlayer);
    }

    public interface OnPermissionTimeoutListener {
        void onPermissionTimeout(TVK_IMediaPlayer mediaPlayer);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(TVK_IMediaPlayer mediaPlayer);
    }

    public interface OnGetVideoPlayUrlListener {
        void onGetVideoPlayUrl(TVK_IMediaPlayer mediaPlayer, String videoInfo);

        void onGetVideoPlayUrlFailed(TVK_IMediaPlayer mediaPlayer);
    }

    public interface OnCaptureImageListener {
        /**
         * On success the frame comes with its width, height and timestamp; on failure only the
         * current time and an int cause arrive, with no bitmap.
         */
        void onCaptureImageSucceed(TVK_IMediaPlayer mediaPlayer, int width, int height, int timestamp, Bitmap bitmap);

        void onCaptureImageFailed(TVK_IMediaPlayer mediaPlayer, int currentTime, int cause);
    }

    /** model, what, extra, detail, info: model and what name the error, e.g. 123/105 unauthorised. */
    public interface OnErrorListener {
        /**
         * extra, detail and info add detail to the model and what pair; the boolean lets the
         * listener report whether it handled the error.
         */
        boolean onError(TVK_IMediaPlayer mediaPlayer, int model, int what, int extra, String detail, Object info);
    }

    public interface OnInfoListener {
        /**
         * extra is an untyped Object, so listeners must cast it according to what.
         */
        boolean onInfo(TVK_IMediaPlayer mediaPlayer, int what, Object extra);
    }

    public interface OnLogoPositonlistener {
        /**
         * Both give a rectangle as left, top, right, bottom plus a show flag; one is the adjusted
         * logo position, the other the original one.
         */
        void onLogoPosition(TVK_IMediaPlayer mediaPlayer, int left, int top, int right, int bottom, boolean isShow);

        void onOriginalLogoPosition(TVK_IMediaPlayer mediaPlayer, int left, int top, int right, int bottom, boolean isShow);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(TVK_IMediaPlayer mediaPlayer, int width, int height);
    }

    public interface OnGetUserInfoListener {
        /**
         * Reverses the usual flow: the player asks, and the app returns the current TVK_UserInfo.
         */
        TVK_UserInfo onGetUserInfo(TVK_IMediaPlayer mediaPlayer);
    }

    public interface OnFreeNewWorkFlowListener {
        /**
         * Given a url, the app returns a String, so it can hand the player a different URL to use.
         */
        String onFreeNewWorkFlow(TVK_IMediaPlayer mediaPlayer, String url);
    }

    /** Clicks on the SDK's own control UI; the app draws its own controls. */
    public interface OnControllerClickListener {
    }

    /** Clicks on a danmaku. */
    public interface DanmuCallback {
    }
}
