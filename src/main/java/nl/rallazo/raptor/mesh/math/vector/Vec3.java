/*
 * Mutable double-precision 3-vector: subtract, dot and scale are static and leave their arguments
 * unchanged, while normalize and add change this vector in place and return it so calls can be
 * chained.
 */
package nl.rallazo.raptor.mesh.math.vector;

/** Plain 3-vector for the ray/sphere hit test. */
public class Vec3 {

    public double x;
    public double y;
    public double z;

    public Vec3() {
    }

    public Vec3(Vec3 other) {
        this(other.x, other.y, other.z);
    }

    public Vec3(float x, float y, float z) {
        this((double) x, (double) y, (double) z);
    }

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vec3 subtract(Vec3 a, Vec3 b) {
        return new Vec3(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    public static double dot(Vec3 a, Vec3 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    public static Vec3 scale(Vec3 v, double factor) {
        return new Vec3(v.x * factor, v.y * factor, v.z * factor);
    }

    public Vec3 normalize() {
        double length = Math.sqrt(dot(this, this));
        // A zero-length vector is left as it is instead of being divided into NaN.
        if (length != 0.0) {
            x /= length;
            y /= length;
            z /= length;
        }
        return this;
    }

    public Vec3 add(Vec3 other) {
        x += other.x;
        y += other.y;
        z += other.z;
        return this;
    }
}
