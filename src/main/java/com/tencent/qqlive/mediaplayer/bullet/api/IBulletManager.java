/*
 * Contract for a bullet-comment overlay: start binds it to a player, a host view group, a live
 * flag and a video id. It also covers pause, resume, stop and release, posting and praising
 * comments, seeking, showing or hiding, and forwarding touch and click events.
 */
package com.tencent.qqlive.mediaplayer.bullet.api;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;

public interface IBulletManager {
    public void start(TVK_IMediaPlayer player, boolean isLive, ViewGroup videoViewGroup,String vid);
    public void settargetid(String vid);
    public void pause();
    public void resume();
    public void stop();
    public View getBulletView();
    public void release();
    public void addComment(String content, String contentType);
    public void praiseComment(long comment_id);
    public void seek(long positionOffset);
    public boolean isOpend();
    public void toggle(boolean is_show);
    public void setOnDanmakuClickListener(TVK_IMediaPlayer.DanmuCallback callback);
    public boolean onTouchEvent(MotionEvent event);
}
