package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * The texture view the video is drawn on. It sizes itself to the video: XYaxis 0 fits the video
 * inside the view keeping its aspect ratio, 1 stretches it over the whole view, 2 fills the view
 * keeping the aspect ratio (the edges are cut). A scale rate above 0 zooms the result.
 * It keeps the surface texture its listener was given, so the texture can be asked for even where
 * the system does not hand it out itself.
 */
public class QQLiveTextureView extends TextureView {
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mXYaxis = 0;
    private float mScaleRate = 0f;
    private SurfaceTexture mSurfaceTexture = null;

    public QQLiveTextureView(Context context) {
        super(context);
    }

    public void setVideoWidthAndHeight(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void setXYaxis(int xyAxis) {
        mXYaxis = xyAxis;
    }

    public void setScaleParam(int aspectRatio, int scaleW, float rate) {
        mScaleRate = rate;
    }

    @Override
    public void setSurfaceTextureListener(final SurfaceTextureListener listener) {
        if (listener == null) {
            super.setSurfaceTextureListener(null);
            return;
        }
        super.setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mSurfaceTexture = surface;
                listener.onSurfaceTextureAvailable(surface, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                listener.onSurfaceTextureSizeChanged(surface, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                boolean release = listener.onSurfaceTextureDestroyed(surface);
                mSurfaceTexture = null;
                return release;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                listener.onSurfaceTextureUpdated(surface);
            }
        });
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        SurfaceTexture texture = super.getSurfaceTexture();
        return texture != null ? texture : mSurfaceTexture;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0 && mXYaxis != 1) {
            // compare width/height ratios without dividing
            boolean viewWider = (long) mVideoWidth * height < (long) width * mVideoHeight;
            boolean fit = mXYaxis == 0;
            if (viewWider == fit) {
                width = (int) ((long) height * mVideoWidth / mVideoHeight);
            } else {
                height = (int) ((long) width * mVideoHeight / mVideoWidth);
            }
        }
        if (mScaleRate > 0f) {
            width = (int) (width * mScaleRate);
            height = (int) (height * mScaleRate);
        }
        setMeasuredDimension(width, height);
    }
}
