package com.tencent.qqlive.mediaplayer.view;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.tencent.qqlive.mediaplayer.bullet.api.IBulletManager;

/**
 * The view a player draws the video into. Display view ids: 4 texture view, 5 hardware texture
 * view, 6 GL texture view. Sizes and surfaces are those of the chosen display view.
 */
public interface IVideoViewBase {

	void setViewCallBack(IVideoViewCallBack callBack);

	boolean isSurfaceReady();

	void chooseDisplayView(int displayViewID);

	void setFixedSize(int width, int height);

	SurfaceHolder getSurfaceHolder();

	Surface getSurface();

	int getViewWidth();

	int getViewHeight();

	int getViewGroupWidth();

	int getViewGroupHeith();

	void resetView();

	void setXYaxis(int XYaxis);

	void setScaleParam(int aspectRatio, int scaleW, float rate);

	void initDanma(IBulletManager mgr);

	View getTextureView();

	void prepareRender();

	void stopRender();

	void drawFrame(byte[] data_y, byte[] data_u, byte[] data_v, int width_y, int height_y, int width_uv,
			int height_uv, float timestamp, boolean complete);

	/**
	 * Told when the display surface is created, changed and destroyed.
	 */
	interface IVideoViewCallBack {
		void onSurfaceCreated(SurfaceHolder holder);

		void onSurfaceChanged(SurfaceHolder holder);

		void onSurfaceDestory(SurfaceHolder holder);
	}
}
