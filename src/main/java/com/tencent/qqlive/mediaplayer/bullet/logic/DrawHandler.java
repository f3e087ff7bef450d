/*
 * Runs the comment engine's frame loop on the main looper. While running, each FRAME message works
 * out video ms as uptime minus mBase and updates the shared DanmakuTimer. It then lays the
 * comments out, runs drawFrame so the view calls draw(canvas), and re-sends itself. Comments come
 * from the parser's Danmakus window and from the addDanmakuNow queue, and the R2L retainer decides
 * whether each due one gets a row. clear() empties mShown, mDone and mNow together, so after a
 * seek comments can show again. setParser must come before prepare(), and start() or resume()
 * begins the loop.
 */
package com.tencent.qqlive.mediaplayer.bullet.logic;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.qqlive.mediaplayer.bullet.data.BaseDanmakuParser;
import com.tencent.qqlive.mediaplayer.bullet.data.Config;
import com.tencent.qqlive.mediaplayer.bullet.data.DanmakuInfo;
import com.tencent.qqlive.mediaplayer.bullet.data.DanmakuSource;
import com.tencent.qqlive.mediaplayer.bullet.data.Danmakus;
import com.tencent.qqlive.mediaplayer.bullet.entity.BaseDanmaku;
import com.tencent.qqlive.mediaplayer.bullet.paint.AndroidDisplayer;
import com.tencent.qqlive.mediaplayer.bullet.ui.DanmakusRetainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The engine behind a comment view, on the main thread. While running, each frame moves the clock
 * (video ms, from the position start() gave), lets the due comments in on free rows, moves those
 * on screen and has the view draw them.
 */
public class DrawHandler extends Handler {
    /**
     * updateTimer runs every frame after the clock moves and before layout. prepared runs once for
     * each prepare().
     */
    public interface Callback {
        void updateTimer(DanmakuTimer timer);

        void prepared();
    }

    /**
     * The only message 'what' handled; handleMessage ignores any other.
     */
    private static final int FRAME = 1;
    private final Runnable mDrawFrame;
    private final AndroidDisplayer mDisplayer = new AndroidDisplayer();
    private final DanmakusRetainer.R2LDanmakusRetainer mRetainer = new DanmakusRetainer.R2LDanmakusRetainer();
    private final DanmakuTimer mTimer = new DanmakuTimer();
    /**
     * Comments on screen, in the order they were placed. draw() paints them in this order, so
     * later ones lie on top.
     */
    private final ArrayList<BaseDanmaku> mShown = new ArrayList<BaseDanmaku>();
    /**
     * Comments placed since the last clear(). Without it, a comment still inside the store's
     * window would be placed again after it scrolled off.
     */
    private final HashSet<BaseDanmaku> mDone = new HashSet<BaseDanmaku>();
    /**
     * Comments from addDanmakuNow not yet placed. They are retried each frame until they get a row
     * or their repeat window has passed.
     */
    private final ArrayList<BaseDanmaku> mNow = new ArrayList<BaseDanmaku>();
    private Callback mCallback;
    private BaseDanmakuParser mParser;
    private Danmakus mDanmakus;
    /**
     * Uptime at which video time 0 would have been. Example: seekTo(5000) at uptime 100000 gives
     * 95000, so at uptime 100040 the clock reads 5040.
     */
    private long mBase;
    private boolean mRunning;

    /** drawFrame draws a frame on the view: it locks the view's canvas and calls draw(canvas). */
    public DrawHandler(Runnable drawFrame) {
        // The main looper means frames and the posted prepared() run on the main thread, whatever
        // thread builds the handler.
        super(Looper.getMainLooper());
        mDrawFrame = drawFrame;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setParser(BaseDanmakuParser parser) {
        mParser = parser;
    }

    public void setSize(int width, int height) {
        mDisplayer.setSize(width, height);
    }

    /** Takes the parser's comments, then tells the callback. */
    public void prepare() {
        // With no parser, mDanmakus is null and layout only takes queued comments.
        mDanmakus = mParser == null ? null : mParser.getDanmakus(mTimer);
        // Posted rather than called, so prepared() runs on the main thread after prepare() has
        // returned.
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    public void start(long position) {
        seekTo(position);
        resume();
    }

    /** Moves the clock; the screen starts empty there. */
    public void seekTo(long position) {
        // If the loop is paused, resume() recomputes mBase anyway. Setting it here lets a running
        // loop continue from the new position.
        mBase = SystemClock.uptimeMillis() - position;
        mTimer.update(position);
        clear(false);
    }

    public void pause() {
        mRunning = false;
        // Drops the queued frame; handleMessage also checks mRunning in case one is already being
        // handled.
        removeMessages(FRAME);
    }

    public void resume() {
        // Guards against a second FRAME chain, which would run frames twice as often.
        if (!mRunning) {
            // The clock picks up where it stopped instead of jumping by the paused time. Paused at
            // 8000 and resumed at uptime 200000, mBase becomes 192000.
            mBase = SystemClock.uptimeMillis() - mTimer.currMillisecond;
            mRunning = true;
            sendEmptyMessage(FRAME);
        }
    }

    public void stop() {
        pause();
        // Draws at once so a stopped view shows empty.
        clear(true);
    }

    /** Takes every comment off the screen (they may come again after a seek); now draws the empty frame. */
    public void clear(boolean now) {
        mShown.clear();
        mDone.clear();
        mNow.clear();
        mRetainer.clear();
        if (now) {
            mDrawFrame.run();
        }
    }

    public void release() {
        pause();
        clear(false);
        // Also drops a prepared() runnable that has not run yet.
        removeCallbacksAndMessages(null);
        mParser = null;
        mDanmakus = null;
    }

    /** Shows the comment from the current time on, before the others waiting. */
    public void addDanmakuNow(BaseDanmaku item) {
        // Counting from the current clock, the repeatTime check in layout starts now.
        item.time = mTimer.currMillisecond;
        item.setTimer(mTimer);
        mNow.add(item);
    }

    @Override
    public void handleMessage(Message msg) {
        // A frame arriving after pause() is not re-sent, so the chain ends here.
        if (msg.what != FRAME || !mRunning) {
            return;
        }
        long now = SystemClock.uptimeMillis() - mBase;
        mTimer.update(now);
        if (mCallback != null) {
            mCallback.updateTimer(mTimer);
        }
        layout(now);
        mDrawFrame.run();
        // Integer division: maxFrame 60 gives 16 ms, and 0 would throw ArithmeticException. The
        // real period is this delay plus the frame's own work.
        sendEmptyMessageDelayed(FRAME, 1000 / Config.getBaseConfig().getMaxFrame());
    }

    private void layout(long now) {
        int width = mDisplayer.getWidth();
        // Moves each shown comment to its place for now and removes those out of view through the
        // iterator, which avoids ConcurrentModificationException.
        for (Iterator<BaseDanmaku> it = mShown.iterator(); it.hasNext(); ) {
            BaseDanmaku item = it.next();
            item.layout(now, width);
            if (item.isOut()) {
                it.remove();
            }
        }
        // A copy, because mNow is changed inside the loop below.
        ArrayList<BaseDanmaku> due = new ArrayList<BaseDanmaku>(mNow);
        if (mDanmakus != null) {
            // Holds the store's write lock while the window is read and copied into due.
            mDanmakus.getwLock().lock();
            try {
                // The window reaches back MAX_REPEAT_TIME so earlier comments still within their
                // repeat time are candidates; the check below filters them one by one.
                due.addAll(mDanmakus.sub(now - DanmakuSource.MAX_REPEAT_TIME, now));
            } finally {
                mDanmakus.getwLock().unlock();
            }
        }
        // Higher majorPriority first, then higher minorPrioriy, then earlier time, so when rows
        // are scarce the retainer is offered the higher-priority comments first.
        Collections.sort(due, new Comparator<BaseDanmaku>() {
            @Override
            public int compare(BaseDanmaku a, BaseDanmaku b) {
                return a.majorPriority != b.majorPriority ? b.majorPriority - a.majorPriority
                        : a.minorPrioriy != b.minorPrioriy ? b.minorPrioriy - a.minorPrioriy
                        : Long.compare(a.time, b.time);
            }
        });
        for (BaseDanmaku item : due) {
            // Expired means time + repeatTime < now, for example 3000 + 2000 at now 5001. remove()
            // drops an expired queued comment; for a store comment it changes nothing.
            if (mDone.contains(item) || item.time + item.repeatTime < now) {
                mNow.remove(item);
                continue;
            }
            // A negative paintWidth marks a comment not yet measured, so each is measured once
            // before the retainer needs its size.
            if (item.paintWidth < 0) {
                mDisplayer.measure(item);
            }
            // When fix() finds no row, the comment stays a candidate and is tried again next frame
            // until it expires.
            if (mRetainer.fix(item, now, width)) {
                mShown.add(item);
                mDone.add(item);
                mNow.remove(item);
            }
        }
    }

    /** Draws the comments on screen on the canvas. */
    public void draw(Canvas canvas) {
        // The canvas is handed to the displayer before any draw call.
        mDisplayer.setExtraData(canvas);
        for (BaseDanmaku item : mShown) {
            mDisplayer.draw(item);
        }
    }

    /** The comment that can be praised under the point, null if none. */
    public DanmakuInfo hit(float x, float y) {
        // Scans from the end, so where comments overlap the one drawn on top wins.
        for (int i = mShown.size() - 1; i >= 0; i--) {
            BaseDanmaku item = mShown.get(i);
            // Bounds are inclusive. A comment under the point that cannot be praised is passed
            // over, and the scan goes on to the ones below.
            if (item.canPraise && x >= item.x && x <= item.x + item.paintWidth
                    && y >= item.y && y <= item.y + item.paintHeight) {
                DanmakuInfo info = new DanmakuInfo();
                // x is the tap point, while top is the comment's own y.
                info.x = x;
                info.top = item.y;
                info.commentID = item.danmakuId;
                info.externalData = item.externalData;
                return info;
            }
        }
        return null;
    }
}
