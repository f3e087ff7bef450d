package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.bullet.api.IBulletManager;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;

/**
 * The player view over one SurfaceView (used below API 14, where the texture views of
 * TVK_PlayerVideoView_Scroll are not available). The players attach to its SurfaceHolder. The two
 * flags are the surface's z-order: above the window, or above other media surfaces only.
 */
public class TVK_PlayerVideoView extends FrameLayout implements IVideoViewBase, SurfaceHolder.Callback {
    private final SurfaceView mSurfaceView;
    private IVideoViewCallBack mViewCallBack = null;
    private boolean mIsSurfaceReady = false;

    public TVK_PlayerVideoView(Context context, boolean zOrderOnTop, boolean zOrderMediaOverlay) {
        super(context);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.setZOrderOnTop(zOrderOnTop);
        if (zOrderMediaOverlay) {
            mSurfaceView.setZOrderMediaOverlay(true);
        }
        mSurfaceView.getHolder().addCallback(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(mSurfaceView, lp);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mIsSurfaceReady = true;
        if (mViewCallBack != null) {
            mViewCallBack.onSurfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mViewCallBack != null) {
            mViewCallBack.onSurfaceChanged(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsSurfaceReady = false;
        if (mViewCallBack != null) {
            mViewCallBack.onSurfaceDestory(holder);
        }
    }

    @Override
    public void setViewCallBack(IVideoViewCallBack callBack) {
        mViewCallBack = callBack;
    }

    @Override
    public boolean isSurfaceReady() {
        return mIsSurfaceReady;
    }

    // One surface only: every display id shows it.
    @Override
    public void chooseDisplayView(int displayViewID) {
    }

    @Override
    public void setFixedSize(int width, int height) {
        mSurfaceView.getHolder().setFixedSize(width, height);
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceView.getHolder();
    }

    @Override
    public Surface getSurface() {
        return mSurfaceView.getHolder().getSurface();
    }

    @Override
    public int getViewWidth() {
        return mSurfaceView.getWidth();
    }

    @Override
    public int getViewHeight() {
        return mSurfaceView.getHeight();
    }

    @Override
    public int getViewGroupWidth() {
        return getWidth();
    }

    @Override
    public int getViewGroupHeith() {
        return getHeight();
    }

    @Override
    public void resetView() {
    }

    // The surface fills the view; the video is scaled into it by the player.
    @Override
    public void setXYaxis(int XYaxis) {
    }

    @Override
    public void setScaleParam(int aspectRatio, int scaleW, float rate) {
    }

    @Override
    public void initDanma(IBulletManager mgr) {
        if (PlayerStrategy.BULLET_ENABLE && mgr != null) {
            // Added after the surface, so the bullet view draws above the video.
            addView(mgr.getBulletView(), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public View getTextureView() {
        return mSurfaceView;
    }

    // No render step and no frames to draw: the players draw into the holder themselves.
    @Override
    public void prepareRender() {
    }

    @Override
    public void stopRender() {
    }

    @Override
    public void drawFrame(byte[] data_y, byte[] data_u, byte[] data_v, int width_y, int height_y, int width_uv,
            int height_uv, float timestamp, boolean complete) {
    }
}
