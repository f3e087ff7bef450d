// Stand-in for the player SDK's GL YUV renderer, which draws the frames the native software
// decoder hands it. The native decoders are not here, so no frame ever comes: it is a plain
// texture view that takes the calls and draws nothing.
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

public class QQLiveGLTextureView extends TextureView {
    public QQLiveGLTextureView(Context context) {
        super(context);
    }

    public void setVideoWidthAndHeight(int width, int height) {
    }

    public void setXYaxis(int xyAxis) {
    }

    public void setScaleParam(int aspectRatio, int scaleW, float rate) {
    }

    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    public void prepareRender() {
    }

    public void stopRender() {
    }

    public void DrawFrame(byte[] y, byte[] u, byte[] v, int widthY, int heightY, int widthUV, int heightUV,
            float timestamp, boolean complete) {
    }
}
