package nl.rallazo.raptor.mesh.math;

import android.opengl.Matrix;

/** A 4x4 transform, kept as a scratch object by SphereRayIntersection. */
public class Transform {

    public final float[] matrix = new float[16];

    public Transform() {
        Matrix.setIdentityM(matrix, 0);
    }
}
