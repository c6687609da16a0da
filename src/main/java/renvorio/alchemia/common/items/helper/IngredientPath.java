package renvorio.alchemia.common.items.helper;

import java.util.List;

/**
 * The shape of the path an ingredient carries the brew along on the potion map.
 * <p>
 * Paths are built as points starting at the origin, heading the way the ingredient's alignments
 * point; their length comes from the ingredient's potency, less 16 for each trim.
 */
public enum IngredientPath {
	/** Straight ahead. */
	LINE,
	/** A half turn to the left; it needs no heading, and runs along +x when it has none. */
	CURL,
	/** A jump straight to where the path would end, without passing what lies between. */
	TELEPORT;

	/** Path length a trim cuts off. */
	public static final double TRIM = 16.0;

	/** Points a curl is sampled at. */
	private static final int CURL_STEPS = 16;

	/**
	 * Only these five ingredients teleport or curl; every other constant, including any new one,
	 * gets a line.
	 */
	public static IngredientPath of(Ingredients ingredient) {
		return switch (ingredient) {
			case Cloud_Crystal, Earth_Pyrite, Fire_Citrine -> TELEPORT;
			case Tangleweed, Flameweed -> CURL;
			default -> LINE;
		};
	}

	public boolean teleports() {
		return this == TELEPORT;
	}

	/** Whether the path goes nowhere when its heading is zero. */
	public boolean needsDirection() {
		return this != CURL;
	}

	/**
	 * A teleport toward {@code (dx, dy)} over {@code reach}, never further than {@code ceiling}.
	 */
	public List<PathPoint> teleportPreview(int dx, int dy, double ceiling, double reach) {
		// The reach is capped before tracing, so a teleport is drawn as the same two-point segment
		// a line uses.
		return trace(dx, dy, Math.min(reach, ceiling));
	}

	/** How far the ingredient's teleport reaches when it is fully ground and untrimmed. */
	public static double teleportCeiling(Ingredients ingredient) {
		// A full grind doubles the base potency, so the ceiling is twice the base potency in
		// cells, with no trim taken off.
		return reachFor(ingredient.getPotency(Ingredients.FULL_GRIND), 0);
	}

	/**
	 * The ingredient's untrimmed path toward {@code (dx, dy)} at {@code potency}, from the origin.
	 */
	public static List<PathPoint> pathFor(Ingredients ingredient, int dx, int dy, double potency) {
		// No trims are taken off here; the length is the full reach at the given potency.
		return of(ingredient).trace(dx, dy, reachFor(potency, 0));
	}

	/** The path length at {@code potency} after {@code trims} trims: one cell per point of potency. */
	public static double reachFor(double potency, int trims) {
		// Trimming past the whole length leaves no path, never a negative one.
		return Math.max(0.0, potency * PathGeometry.CELL - trims * TRIM);
	}

	/** This shape from the origin, heading toward {@code (dx, dy)}, {@code length} long. */
	private List<PathPoint> trace(int dx, int dy, double length) {
		// With no heading the angle is 0, so a curl starts along +x.
		double heading = Math.atan2(dy, dx);
		if (this != CURL) {
			// A line and a teleport both give only the start and end points; nothing lies between
			// them.
			return List.of(PathPoint.ORIGIN, PathPoint.polar(heading, length));
		}
		// A half circle whose arc is the length; its centre lies to the left of the start.
		double radius = length / Math.PI;
		PathPoint centre = PathPoint.polar(heading + Math.PI / 2, radius);
		// At turn 0 the point is the origin and at turn pi it is the far end, so the curl runs
		// counter-clockwise from the start.
		return PathGeometry.sample(turn -> centre.plus(PathPoint.polar(heading - Math.PI / 2 + turn, radius)),
				0.0, Math.PI, CURL_STEPS);
	}
}
