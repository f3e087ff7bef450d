// Stand-in for the Cardboard SDK's com.google.vrtoolkit.cardboard.CardboardView (not served). There is no headset
// and no EGL context here: once attached to a window the view runs its StereoRenderer (o) on a GL thread of its own
// as the headset's view does: surface created, surface changed (the view's size), then every frame the new frame
// with a fixed (identity) head pose, one mono eye and the finish; on detaching, the renderer's shutdown.
// onPause holds the frames, onResume lets them go on.
package com.google.vrtoolkit.cardboard;

import android.content.Context;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;

public class CardboardView extends View {
    private static final long FRAME_MILLIS = 16;
    private boolean vrMode;
    private o renderer;
    private volatile Thread glThread;
    private boolean paused;
    private final af headTransform = new af();
    private final z eye = new z();
    private final av viewport = new av();

    public CardboardView(Context context) {
        super(context);
    }

    public void setRenderer(o renderer) {
        this.renderer = renderer;
    }

    public synchronized void onResume() {
        paused = false;
        notifyAll();
    }

    public synchronized void onPause() {
        paused = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (renderer != null && glThread == null) {
            glThread = new Thread(new Runnable() {
                public void run() {
                    render();
                }
            }, "GLThread");
            glThread.setDaemon(true);
            glThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Thread thread = glThread;
        glThread = null;
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        super.onDetachedFromWindow();
    }

    private void render() {
        Thread self = Thread.currentThread();
        int width = 0;
        int height = 0;
        try {
            while (glThread == self) {
                synchronized (this) {
                    while (paused) {
                        wait();
                    }
                }
                int w = getWidth();
                int h = getHeight();
                if (w > 0 && h > 0) {
                    if (width == 0) {
                        renderer.a((EGLConfig) null);
                    }
                    if (w != width || h != height) {
                        width = w;
                        height = h;
                        eye.setAspect((float) w / (float) h);
                        renderer.a(w, h);
                    }
                    renderer.a(headTransform);
                    renderer.a(eye);
                    renderer.a(viewport);
                }
                Thread.sleep(FRAME_MILLIS);
            }
        } catch (InterruptedException e) {
            // detached
        }
        renderer.a_();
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
