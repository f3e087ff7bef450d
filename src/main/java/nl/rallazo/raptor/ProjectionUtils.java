/*
 * Divides a 4-component homogeneous vector in place by its w, returning the same array.
 */
package nl.rallazo.raptor;

public class ProjectionUtils {
    public static float[] divideByW(float[] vector) {
        float w = vector[3];
        for (int i = 0; i < 4; i++) {
            vector[i] = vector[i] / w;
        }
        return vector;
    }
}
