/*
 * Gives the surface and texture comment views one implementation of IDanmakuView through default
 * methods. Each engine call is forwarded to the DrawHandler held in the view's Drawing. The view
 * calls go to the Android View methods the implementing class already has. A tap is hit-tested by
 * the handler and reported to the stored click listener.
 */
package com.tencent.qqlive.mediaplayer.bullet.ui;

import android.view.MotionEvent;

import com.tencent.qqlive.mediaplayer.bullet.data.BaseDanmakuParser;
import com.tencent.qqlive.mediaplayer.bullet.data.DanmakuInfo;
import com.tencent.qqlive.mediaplayer.bullet.entity.BaseDanmaku;
import com.tencent.qqlive.mediaplayer.bullet.logic.DrawHandler;
import com.tencent.qqlive.mediaplayer.bullet.logic.OnDanmakuClickListener;

/**
 * What the surface and texture comment views share: the engine's calls go to the view's DrawHandler,
 * a tap on a comment to its click listener, and the view calls to the view itself.
 */
interface DrawnDanmakuView extends IDanmakuView {
    /** A view's handler and the click listener set on it. */
    final class Drawing {
        final DrawHandler handler;
        OnDanmakuClickListener clickListener;

        /**
         * The handler gets the view's frame-drawing routine, so it decides when frames are drawn
         * while the view owns how.
         */
        Drawing(Runnable drawFrame) {
            handler = new DrawHandler(drawFrame);
        }
    }

    Drawing drawing();

    /**
     * Same signatures as android.view.View's, so a View subclass satisfies these three without
     * writing them.
     */
    void requestLayout();

    void setVisibility(int visibility);

    int getVisibility();

    @Override
    default void requestlayout() {
        requestLayout();
    }

    @Override
    default void setVisible(int visibility) {
        setVisibility(visibility);
    }

    @Override
    default int getVisible() {
        return getVisibility();
    }

    @Override
    default void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        drawing().clickListener = listener;
    }

    @Override
    default void setParser(BaseDanmakuParser parser) {
        drawing().handler.setParser(parser);
    }

    @Override
    default void setCallback(DrawHandler.Callback callback) {
        drawing().handler.setCallback(callback);
    }

    @Override
    default void prepare() {
        drawing().handler.prepare();
    }

    @Override
    default void start(long position) {
        drawing().handler.start(position);
    }

    @Override
    default void seekTo(long position) {
        drawing().handler.seekTo(position);
    }

    @Override
    default void pause() {
        drawing().handler.pause();
    }

    @Override
    default void resume() {
        drawing().handler.resume();
    }

    @Override
    default void stop() {
        drawing().handler.stop();
    }

    @Override
    default void clear(boolean now) {
        drawing().handler.clear(now);
    }

    @Override
    default void release() {
        drawing().handler.release();
    }

    @Override
    default boolean onTouchEv(MotionEvent event) {
        OnDanmakuClickListener listener = drawing().clickListener;
        // Only a press starts a click, and only with a listener that agrees in beforeClick; the
        // veto comes before the hit test, so a refused tap costs no search.
        if (event.getAction() != MotionEvent.ACTION_DOWN || listener == null || !listener.beforeClick()) {
            return false;
        }
        DanmakuInfo info = drawing().handler.hit(event.getX(), event.getY());
        if (info != null) {
            listener.onClick(info);
        }
        // True only when a comment was under the finger, so a miss reports the event as not
        // consumed.
        return info != null;
    }

    @Override
    default void addDanmakuNow(BaseDanmaku item) {
        drawing().handler.addDanmakuNow(item);
    }
}
