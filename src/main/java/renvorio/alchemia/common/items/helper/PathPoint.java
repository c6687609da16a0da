/*
 * An immutable 2D value. Each arithmetic method returns a new point and leaves this one unchanged.
 */
package renvorio.alchemia.common.items.helper;

/**
 * An immutable 2D point or vector, used by {@link PathGeometry}.
 */
public record PathPoint(double x, double y) {

	public static final PathPoint ORIGIN = new PathPoint(0.0, 0.0);

	public static PathPoint of(double x, double y) {
		return new PathPoint(x, y);
	}

	/**
	 * The angle is in radians from the +x axis, so polar(PI/2, 3) is about (0, 3).
	 */
	public static PathPoint polar(double angle, double radius) {
		return new PathPoint(Math.cos(angle) * radius, Math.sin(angle) * radius);
	}

	public PathPoint plus(PathPoint other) {
		return new PathPoint(x + other.x, y + other.y);
	}

	public PathPoint plus(double dx, double dy) {
		return new PathPoint(x + dx, y + dy);
	}

	public PathPoint minus(PathPoint other) {
		return new PathPoint(x - other.x, y - other.y);
	}

	public PathPoint scale(double factor) {
		return new PathPoint(x * factor, y * factor);
	}

	public PathPoint rotate(double radians) {
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		// Rotation is counter-clockwise in standard axes, so (1, 0) turned by PI/2 is about (0,
		// 1).
		return new PathPoint(x * cos - y * sin, x * sin + y * cos);
	}

	public PathPoint lerp(PathPoint target, double t) {
		// t is not clamped. At t=0 this gives this point, at t=1 it gives target, and values
		// outside that range extrapolate.
		return new PathPoint(x + (target.x - x) * t, y + (target.y - y) * t);
	}

	public PathPoint normalised() {
		double length = length();
		// A vector shorter than EPSILON becomes ORIGIN instead of being divided by its near-zero
		// length.
		return length < PathGeometry.EPSILON ? ORIGIN : scale(1.0 / length);
	}

	public double length() {
		return Math.sqrt(x * x + y * y);
	}

	public double distanceTo(PathPoint other) {
		return minus(other).length();
	}

	public double distanceTo(double otherX, double otherY) {
		double dx = x - otherX;
		double dy = y - otherY;
		return Math.sqrt(dx * dx + dy * dy);
	}

	public double angle() {
		return Math.atan2(y, x);
	}

	public boolean isZero() {
		return length() < PathGeometry.EPSILON;
	}

	public int roundedX() {
		// Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
		return (int) Math.round(x);
	}

	public int roundedY() {
		return (int) Math.round(y);
	}
}
