// Stand-in for the Cardboard SDK's HeadTransform (obfuscated "af"; not served). No head tracking: identity pose.
package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

public class af {
    /** getHeadView */
    public void a(float[] headView, int offset) {
        Matrix.setIdentityM(headView, offset);
    }

    /** getTranslation */
    public void b(float[] translation, int offset) {
        translation[offset] = 0.0F;
        translation[offset + 1] = 0.0F;
        translation[offset + 2] = 0.0F;
    }

    /** getEulerAngles (pitch, yaw, roll) */
    public void c(float[] eulerAngles, int offset) {
        eulerAngles[offset] = 0.0F;
        eulerAngles[offset + 1] = 0.0F;
        eulerAngles[offset + 2] = 0.0F;
    }
}
