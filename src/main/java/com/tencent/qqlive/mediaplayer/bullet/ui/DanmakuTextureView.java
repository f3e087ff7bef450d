/*
 * Shows the comment layer on a transparent TextureView: DrawHandler draws each frame through
 * drawFrame, and every size the texture or the view reports is passed to the handler so its layout
 * matches the drawing area.
 */
package com.tencent.qqlive.mediaplayer.bullet.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

/** The comment view drawn on a transparent texture, composed with the views around it. */
public class DanmakuTextureView extends TextureView implements DrawnDanmakuView, TextureView.SurfaceTextureListener {
    public DanmakuTextureView(Context context) {
        super(context);
        // Non-opaque, so the video under the view shows through wherever a frame leaves pixels
        // clear.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    private void drawFrame() {
        Canvas canvas = isAvailable() ? lockCanvas() : null;
        if (canvas != null) {
            try {
                // The texture keeps the last posted frame, so every frame starts by wiping it to
                // transparent; without this old comments would smear.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                mDrawing.handler.draw(canvas);
            } finally {
                // Posting in finally releases the canvas even when drawing throws, so the next
                // lockCanvas can succeed.
                unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mDrawing.handler.setSize(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mDrawing.handler.setSize(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the view release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private final Drawing mDrawing = new Drawing(this::drawFrame);

    @Override
    public Drawing drawing() {
        return mDrawing;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mDrawing.handler.setSize(w, h);
    }
}
