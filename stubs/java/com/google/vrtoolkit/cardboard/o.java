// Stand-in for the Cardboard SDK's CardboardView.StereoRenderer (obfuscated "o"; not served).
package com.google.vrtoolkit.cardboard;

import javax.microedition.khronos.egl.EGLConfig;

public interface o {
    /** onNewFrame */
    void a(af headTransform);

    /** onDrawEye */
    void a(z eye);

    /** onFinishFrame */
    void a(av viewport);

    /** onSurfaceChanged */
    void a(int width, int height);

    /** onSurfaceCreated */
    void a(EGLConfig config);

    /** onRendererShutdown */
    void a_();
}
