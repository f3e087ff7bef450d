// Stand-in for the Cardboard SDK's Eye (obfuscated "z"; not served). One mono eye: identity eye view,
// perspective projection from the surface aspect.
package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

public class z {
    private static final float FOV_Y = 90.0F;
    private final float[] eyeView = new float[16];
    private float aspect = 1.0F;

    public z() {
        Matrix.setIdentityM(this.eyeView, 0);
    }

    void setAspect(float aspect) {
        this.aspect = aspect;
    }

    /** getEyeView */
    public float[] a() {
        return this.eyeView;
    }

    /** getPerspective */
    public float[] a(float zNear, float zFar) {
        float[] perspective = new float[16];
        Matrix.perspectiveM(perspective, 0, FOV_Y, this.aspect, zNear, zFar);
        return perspective;
    }
}
