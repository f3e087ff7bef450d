package com.tencent.qqlive.mediaplayer.bullet.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.qqlive.mediaplayer.bullet.data.BaseDanmakuParser;
import com.tencent.qqlive.mediaplayer.bullet.data.DanmakuInfo;
import com.tencent.qqlive.mediaplayer.bullet.entity.BaseDanmaku;
import com.tencent.qqlive.mediaplayer.bullet.logic.DrawHandler;
import com.tencent.qqlive.mediaplayer.bullet.logic.OnDanmakuClickListener;

/**
 * The comment view over the video's surface: its own surface stays transparent (ordered above the
 * video's) and the comments are drawn on the view itself, a frame each time the engine moves them.
 */
public class DanmakuSurfaceView extends SurfaceView implements IDanmakuView, SurfaceHolder.Callback {
    public DanmakuSurfaceView(Context context) {
        super(context);
        setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
        setWillNotDraw(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void drawFrame() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mHandler.draw(canvas);
    }

    private final DrawHandler mHandler = new DrawHandler(new Runnable() {
        @Override
        public void run() {
            drawFrame();
        }
    });
    private OnDanmakuClickListener mClickListener;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHandler.setSize(w, h);
    }

    @Override
    public void requestlayout() {
        requestLayout();
    }

    @Override
    public void setVisible(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public int getVisible() {
        return getVisibility();
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void setParser(BaseDanmakuParser parser) {
        mHandler.setParser(parser);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        mHandler.setCallback(callback);
    }

    @Override
    public void prepare() {
        mHandler.prepare();
    }

    @Override
    public void start(long position) {
        mHandler.start(position);
    }

    @Override
    public void seekTo(long position) {
        mHandler.seekTo(position);
    }

    @Override
    public void pause() {
        mHandler.pause();
    }

    @Override
    public void resume() {
        mHandler.resume();
    }

    @Override
    public void stop() {
        mHandler.stop();
    }

    @Override
    public void clear(boolean now) {
        mHandler.clear(now);
    }

    @Override
    public void release() {
        mHandler.release();
    }

    @Override
    public boolean onTouchEv(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN || mClickListener == null || !mClickListener.beforeClick()) {
            return false;
        }
        DanmakuInfo info = mHandler.hit(event.getX(), event.getY());
        if (info != null) {
            mClickListener.onClick(info);
        }
        return info != null;
    }

    @Override
    public void addDanmakuNow(BaseDanmaku item) {
        mHandler.addDanmakuNow(item);
    }
}
