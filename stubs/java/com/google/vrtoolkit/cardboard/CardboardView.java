// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.CardboardView (not served).
// A GLSurfaceView that drives a StereoRenderer (o) with one mono eye and an identity head pose.
package com.google.vrtoolkit.cardboard;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CardboardView extends GLSurfaceView {
    private boolean vrMode;
    private final af headTransform = new af();
    private final z eye = new z();
    private final av viewport = new av();

    public CardboardView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    public void setRenderer(final o renderer) {
        super.setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                renderer.a(config);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                eye.setAspect(height == 0 ? 1.0F : (float) width / (float) height);
                renderer.a(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                renderer.a(headTransform);
                renderer.a(eye);
                renderer.a(viewport);
            }
        });
    }

    public void setVRModeEnabled(boolean enabled) {
        this.vrMode = enabled;
    }

    public boolean getVRMode() {
        return this.vrMode;
    }

    public void setSettingsButtonEnabled(boolean enabled) {
    }

    public void setAlignmentMarkerEnabled(boolean enabled) {
    }

    public void setVignetteEnabled(boolean enabled) {
    }

    public void setChromaticAberrationCorrectionEnabled(boolean enabled) {
    }

    public void setGyroBiasEstimationEnabled(boolean enabled) {
    }

    public void setDistortionCorrectionEnabled(boolean enabled) {
    }

    public void setNeckModelEnabled(boolean enabled) {
    }
}
