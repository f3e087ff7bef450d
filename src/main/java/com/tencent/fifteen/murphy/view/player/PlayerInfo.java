/*
 * Holds one TVK media player together with the app's own record of playback: a PlayerState that
 * callers advance through setState, plus the current video id, episode list, chosen definition and
 * selected index. Duration, position, buffer and playing flags are read live from the player on
 * each call. The is* checks that use state read only the stored value, so they stay accurate only
 * while callers keep state in step with the player.
 */
package com.tencent.fifteen.murphy.view.player;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

import java.util.ArrayList;

/**
 * 承载播放器tvk内核及当前播放状态
 */
public class PlayerInfo {

    /**
     * Fixed at construction, and every live query goes straight to it, so it must not be null.
     */
    private final TVK_IMediaPlayer player;
    public enum PlayerState {
        /**
         *初始化
         */
        INIT,

        /**
         * 正在加载视频数据
         */
        LOADING_VIDEO,

        // ...播放前广告

        /**
         * 正在准备播放器播放前广告
         */
        PRE_AD_PREPARING,

        /**
         * 播放器准备好播放广告
         */
        PRE_AD_PREPARED,

        /**
         * 正在准备视频
         */
        VIDEO_PREPARING,

        /**
         * 视频准备好
         */
        VIDEO_PREPARED,

        // ...播完后广告

        /**
         * 正在准备播放器播放后广告
         */
        POST_AD_PREPARING,

        /**
         * 播放器准备好播放广告
         */
        POST_AD_PREPARED,

        /**
         * 视频和广告播放完毕
         */
        COMPLETION,

        /**
         * 请求出错
         */
        ERROR,

        /**
         * 播放权限超时
         */
        PERMISSION_TIME_OUT,
    }

    /**
     * 视频的播放状态
     */
    private PlayerState state;
    private String videoId;
    private ArrayList episodes;
    private TVK_NetVideoInfo.DefnInfo defn;

    /**
     * Stays 0 until setSelectedIndex is called, and it is never checked against the size of
     * episodes.
     */
    private int selectedIndex;

    public PlayerInfo(TVK_IMediaPlayer player) {
        this.player = player;
        // Starts as an empty list rather than null, so getEpisodes returns a usable list before
        // setEpisodes runs.
        episodes = new ArrayList();
        state = PlayerState.INIT;
    }

    public int getDuration() {
        // The player's duration is narrowed to int by the cast, so a value beyond int range would
        // wrap.
        return (int) player.getDuration();
    }

    public int getBufferPercent() {
        return player.getBufferPercent();
    }

    public int getCurrentPosition() {
        return (int) player.getCurrentPostion();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isErrorOrCompletion() {
        return isError() || isCompletion();
    }

    public boolean isError() {
        return state == PlayerState.ERROR;
    }

    public boolean isCompletion() {
        return state == PlayerState.COMPLETION;
    }

    public boolean isPlayable() {
        // True for the loading, ad and video states and false for INIT and the end states
        // COMPLETION, ERROR and PERMISSION_TIME_OUT.
        return state != PlayerState.INIT
                && state != PlayerState.COMPLETION
                && state != PlayerState.ERROR
                && state != PlayerState.PERMISSION_TIME_OUT;
    }

    public boolean isPaused() {
        // Both player flags must agree: if the pausing flag is set while the player still reports
        // playing, this returns false.
        return !player.isPlaying() && player.isPauseing();
    }

    public boolean isAdPlaying() {
        // Counts the preparing ad states as well as the prepared ones, so this is true as soon as
        // an ad starts preparing.
        switch (state) {
        case PRE_AD_PREPARING:
        case PRE_AD_PREPARED:
        case POST_AD_PREPARING:
        case POST_AD_PREPARED:
            return true;
        default:
            return false;
        }
    }

    public boolean isPrepared() {
        // Only PRE_AD_PREPARED and VIDEO_PREPARED count, so POST_AD_PREPARED returns false here.
        switch (state) {
        case PRE_AD_PREPARED:
        case VIDEO_PREPARED:
            return true;
        default:
            return false;
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public ArrayList getEpisodes() {
        // Returns the stored list itself, so changes the caller makes to it show up here.
        return episodes;
    }

    public void setEpisodes(ArrayList episodes) {
        this.episodes = episodes;
    }

    public TVK_NetVideoInfo.DefnInfo getDefn() {
        return defn;
    }

    public void setDefn(TVK_NetVideoInfo.DefnInfo defn) {
        this.defn = defn;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public PlayerState getState() {
        return state;
    }

    public void setState(PlayerState state) {
        this.state = state;
    }
}
