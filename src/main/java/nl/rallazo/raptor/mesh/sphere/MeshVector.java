/*
 * Mutable float 3-vector used while building sphere geometry, with in-place scaling and rotations
 * about the Y and Z axes. Each rotation first copies x, y, z into tmp, one static vector shared by
 * every instance, and then reads the old components from it while overwriting the fields.
 */
package nl.rallazo.raptor.mesh.sphere;

public class MeshVector {

    public float x;
    public float y;
    public float z;

    public MeshVector copy() {
        return new MeshVector(x,y,z);
    }

    public MeshVector() {
        x = 0.0f;
        y = 0.0f;
        z = 0.0f;
    }

    public MeshVector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    private static MeshVector tmp = new MeshVector();

    public void rotateY(float gamma) {
        float mX_cosY, mZ_cosY, mX_nsinY, mZ_sinY;
        float cosY = (float) Math.cos(gamma);
        float sinY = (float) Math.sin(gamma);

        //set tmp
        tmp.set(x, y, z);
        //Do rotation
        mX_cosY = tmp.x * cosY;
        mZ_cosY = tmp.z * cosY;
        mX_nsinY = -tmp.x * sinY;
        mZ_sinY = tmp.z * sinY;

        // Rotation about Y: x' = x cos + z sin and z' = z cos - x sin, with y left unchanged.
        x = mX_cosY + mZ_sinY;
        z = mX_nsinY + mZ_cosY;
    }

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void scale(Float f) {
        this.x = x * f;
        this.y = y * f;
        this.z = z * f;
    }

    public void set(MeshVector v) {
        this.x = v.x;
        this.y = v.y;
        this.z = v.z;
    }

    public void rotateZ(float gamma) {
        float mX_cosY, mY_cosY, mY_sinY;
        float cosY = (float) Math.cos(gamma);
        float sinY = (float) Math.sin(gamma);

        // set tmp
        tmp.set(x, y, z);

        // do rotation
        mX_cosY = tmp.x * cosY;
        mY_cosY = tmp.y * cosY;
        mY_sinY = tmp.x * sinY;

        // Rotation about Z. For example, (0,1,0) rotated by π/2 gives x = -1 and y ≈ 0, which is
        // how the sphere builder tilts its pole vector.
        x = mX_cosY - tmp.y * sinY;
        y = mY_cosY + mY_sinY;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
