package nl.rallazo.raptor;

/**
 * Vertex arrays for the GL buffers built in RaptopActivity.a(EGLConfig). The floor and the
 * hotspots are one square of two triangles (6 vertices) in the x/z plane, drawn with
 * glDrawArrays(TRIANGLES, 0, 6) and sharing planeTexCoords. The cube is only buffered.
 */
public class VertexData {

    private static final float PLANE_HALF_SIZE = 8.0F;

    public static final float[] planeVertices = new float[]{
            -PLANE_HALF_SIZE, 0.0F, -PLANE_HALF_SIZE,
            -PLANE_HALF_SIZE, 0.0F, PLANE_HALF_SIZE,
            PLANE_HALF_SIZE, 0.0F, -PLANE_HALF_SIZE,
            -PLANE_HALF_SIZE, 0.0F, PLANE_HALF_SIZE,
            PLANE_HALF_SIZE, 0.0F, PLANE_HALF_SIZE,
            PLANE_HALF_SIZE, 0.0F, -PLANE_HALF_SIZE
    };

    public static final float[] hotspotVertices = planeVertices.clone();

    public static final float[] planeTexCoords = new float[]{
            0.0F, 0.0F,
            0.0F, 1.0F,
            1.0F, 0.0F,
            0.0F, 1.0F,
            1.0F, 1.0F,
            1.0F, 0.0F
    };

    public static final float[] cubeVertices = new float[]{
            // front
            -1.0F, 1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F, 1.0F,
            -1.0F, -1.0F, 1.0F, 1.0F, -1.0F, 1.0F, 1.0F, 1.0F, 1.0F,
            // right
            1.0F, 1.0F, 1.0F, 1.0F, -1.0F, 1.0F, 1.0F, 1.0F, -1.0F,
            1.0F, -1.0F, 1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, -1.0F,
            // back
            1.0F, 1.0F, -1.0F, 1.0F, -1.0F, -1.0F, -1.0F, 1.0F, -1.0F,
            1.0F, -1.0F, -1.0F, -1.0F, -1.0F, -1.0F, -1.0F, 1.0F, -1.0F,
            // left
            -1.0F, 1.0F, -1.0F, -1.0F, -1.0F, -1.0F, -1.0F, 1.0F, 1.0F,
            -1.0F, -1.0F, -1.0F, -1.0F, -1.0F, 1.0F, -1.0F, 1.0F, 1.0F,
            // top
            -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F, 1.0F, -1.0F,
            -1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, -1.0F,
            // bottom
            1.0F, -1.0F, -1.0F, 1.0F, -1.0F, 1.0F, -1.0F, -1.0F, -1.0F,
            1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, -1.0F, -1.0F, -1.0F
    };

    public VertexData() {
    }
}
