package nl.rallazo.raptor.mesh;

/**
 * Very simple 2D vector
 */

public class Vector2 {

	/**
	 * Plain mutable pair; the constructor sets both fields.
	 */
	public float u = 0.0f;
	public float v = 0.0f;
	
	public Vector2( float u, float v ) {
		this.u = u;
		this.v = v;
	}
	
}
