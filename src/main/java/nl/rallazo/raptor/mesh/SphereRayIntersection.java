/*
 * Intersects a ray, running from origin toward the point directionTo, with a sphere by solving a
 * quadratic in the distance along the normalized ray; on a hit it uses the point d reached along
 * that ray to update result.
 */
package nl.rallazo.raptor.mesh;

import nl.rallazo.raptor.mesh.math.Transform;
import nl.rallazo.raptor.mesh.math.vector.Vec3;

public final class SphereRayIntersection {

    private static final Vec3 scratchA = new Vec3();
    private static final Vec3 scratchB = new Vec3();
    private static final Vec3 scratchC = new Vec3();
    private static final Transform scratchTransform = new Transform();
    private static final Vec3 scratchD = new Vec3();
    public static boolean intersects(Vec3 origin, Vec3 directionTo, Vec3 center, double radius, Vec3 result) {
        Vec3 d = new Vec3(origin);
        Vec3 m = new Vec3(directionTo);
        m = Vec3.subtract(m, d);
        m.normalize();
        Vec3 centerCopy = new Vec3(center);

        double a = Vec3.dot(m, m);
        double b_ = 2 * Vec3.dot(m, Vec3.subtract(d, centerCopy));
        double c = Vec3.dot(centerCopy, centerCopy) + Vec3.dot(d, d) - (Vec3.dot(centerCopy, d) * 2) - (radius * radius);
        double D = b_ * b_ - 4 * a * c;

        // No hit
        if (D < 0) {
            return false;
        }

        // q takes sqrt(D) with the sign of b so the two terms add rather than cancel, and q and
        // c/q serve as the roots. Example: origin (0,0,-5) toward (0,0,0) with a unit sphere at
        // the origin gives b=-10, c=24, D=4, q=6, s=4, so the hit is at z=-1.
        double q;
        if (b_ < 0) {
            q = (-b_ - Math.sqrt(D)) / 2;
        } else {
            q = (Math.sqrt(D) - b_) / 2;
        }
        double t = q;
        double s = c / q;

        // afterwards t holds the larger root, s the smaller one
        if (!(t > s)) {
            double _t = t;
            t = s;
            s = _t;
        }

        if (t < 0) return false;

        // A negative nearer root puts the origin inside the sphere, so the far root is used
        // instead.
        if (s < 0) {
            d.add(Vec3.scale(m, t));
        } else {
            d.add(Vec3.scale(m, s));
        }
        result.add(Vec3.subtract(d, result));

        return true;
    }
}
