package vector;

/**
 * A 2D vector. The static methods return new vectors; the instance methods add, multiply,
 * makeUnit and invert change this vector.
 */
public class Vector2d {

	public double x;
	public double y;

	public Vector2d(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public static Vector2d nullVector() {
		return new Vector2d(0, 0);
	}

	/**
	 * @return a - b
	 */
	public static Vector2d sub(Vector2d a, Vector2d b) {
		return new Vector2d(a.x - b.x, a.y - b.y);
	}

	public static Vector2d invert(Vector2d v) {
		return new Vector2d(-v.x, -v.y);
	}

	public static Vector2d getUnitVector(Vector2d v) {
		return v.getUnitVector();
	}

	public static Vector2d multiply(Vector2d v, double d) {
		return new Vector2d(v.x * d, v.y * d);
	}

	public static double dotProduct(Vector2d a, Vector2d b) {
		return a.x * b.x + a.y * b.y;
	}

	/**
	 * @return the distance between the points p and q
	 */
	public static double length(Vector2d p, Vector2d q) {
		return sub(p, q).length();
	}

	public void add(Vector2d v) {
		x += v.x;
		y += v.y;
	}

	public void multiply(double d) {
		x *= d;
		y *= d;
	}

	/**
	 * Scales this vector to length 1; the null vector stays as it is.
	 */
	public void makeUnit() {
		double length = length();
		if (length > 0) {
			multiply(1 / length);
		}
	}

	public void invert() {
		multiply(-1);
	}

	public Vector2d makeClone() {
		return new Vector2d(x, y);
	}

	public Vector2d getUnitVector() {
		Vector2d unit = makeClone();
		unit.makeUnit();
		return unit;
	}

	public double length() {
		return Math.sqrt(x * x + y * y);
	}
}
