package com.tencent.qqlive.mediaplayer.bullet.ui;

import android.view.MotionEvent;

import com.tencent.qqlive.mediaplayer.bullet.data.BaseDanmakuParser;
import com.tencent.qqlive.mediaplayer.bullet.entity.BaseDanmaku;
import com.tencent.qqlive.mediaplayer.bullet.logic.DrawHandler;
import com.tencent.qqlive.mediaplayer.bullet.logic.OnDanmakuClickListener;

/** A view that shows comments over the video (see DrawHandler for what the calls do). */
public interface IDanmakuView {
    void requestlayout();

    void setVisible(int visibility);

    int getVisible();

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    void setParser(BaseDanmakuParser parser);

    void setCallback(DrawHandler.Callback callback);

    void prepare();

    void start(long position);

    void seekTo(long position);

    void pause();

    void resume();

    void stop();

    void clear(boolean now);

    void release();

    /** A tap on a comment that can be praised goes to the click listener; true if one was hit. */
    boolean onTouchEv(MotionEvent event);

    void addDanmakuNow(BaseDanmaku item);
}
