package renvorio.alchemia.common.items.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleFunction;

/**
 * Geometry over {@link PathPoint} polylines.
 */
public final class PathGeometry {

	public static final double CELL = 16.0;

	/** Default spacing between resampled points. */
	public static final double SAMPLE_SPACING = 2.0;
	/** Points each path is resampled to before a morph. */
	public static final int MORPH_SAMPLES = 96;
	/** Probes {@link #leads} checks along the lead. */
	public static final int LEAD_PROBES = 32;

	/**
	 * Points or segments closer than this are treated as one.
	 */
	static final double EPSILON = 1.0e-6;
	/** Upper bound on the points {@link #resample} produces. */
	private static final int MAX_SAMPLES = 4096;

	private PathGeometry() {
	}

	/** Catmull-Rom over the waypoints at the default spacing. */
	public static List<PathPoint> spline(List<PathPoint> waypoints) {
		return spline(waypoints, SAMPLE_SPACING);
	}

	/**
	 * A Catmull-Rom curve through every waypoint, resampled at {@code spacing}.
	 * <p>
	 * With fewer than three distinct points, the points are only resampled.
	 */
	public static List<PathPoint> spline(List<PathPoint> waypoints, double spacing) {
		List<PathPoint> unique = withoutRepeats(waypoints);
		// Catmull-Rom needs neighbours for the tangents, so two points or fewer stay straight
		// lines.
		if (unique.size() < 3) {
			return resample(unique, spacing);
		}
		List<PathPoint> dense = new ArrayList<>();
		dense.add(unique.get(0));
		for (int i = 0; i < unique.size() - 1; i++) {
			// At each end the neighbour is clamped to the end point itself.
			PathPoint before = unique.get(Math.max(0, i - 1));
			PathPoint from = unique.get(i);
			PathPoint to = unique.get(i + 1);
			PathPoint after = unique.get(Math.min(unique.size() - 1, i + 2));
			// More steps for longer spans.
			int steps = Math.max(2, (int) Math.ceil(from.distanceTo(to) / spacing) * 2);
			for (int step = 1; step <= steps; step++) {
				dense.add(catmullRom(before, from, to, after, step / (double) steps));
			}
		}
		// The dense curve is uneven where spans differ, so it is spread evenly by arc length
		// afterwards.
		return resample(dense, spacing);
	}

	/**
	 * Sample a parametric curve at {@code steps + 1} evenly spaced parameters from {@code from} to {@code to}.
	 */
	public static List<PathPoint> sample(DoubleFunction<PathPoint> curve, double from, double to, int steps) {
		List<PathPoint> points = new ArrayList<>(Math.max(1, steps + 1));
		for (int step = 0; step <= steps; step++) {
			// With steps of zero this divides by zero and yields a single NaN-parameter point.
			points.add(curve.apply(from + (to - from) * step / steps));
		}
		return points;
	}

	/**
	 * Points spread evenly by arc length, about {@code spacing} apart, at most {@link #MAX_SAMPLES} segments.
	 */
	public static List<PathPoint> resample(List<PathPoint> polyline, double spacing) {
		// Spacing at or near zero would give unbounded samples, so the input is returned as is.
		if (polyline.size() < 2 || spacing <= EPSILON) {
			return List.copyOf(polyline);
		}
		double total = length(polyline);
		if (total < spacing) {
			// Shorter than one step: keep just the two ends.
			return List.of(polyline.get(0), polyline.get(polyline.size() - 1));
		}
		// Spacing is rounded down to fit: length 10 at spacing 3 gives 4 segments of 2.5 each.
		int count = Math.min(MAX_SAMPLES, (int) Math.ceil(total / spacing));
		List<PathPoint> spaced = new ArrayList<>(count + 1);
		for (int step = 0; step <= count; step++) {
			spaced.add(pointAt(polyline, total * step / count));
		}
		return spaced;
	}

	/** Evenly spread to exactly {@code count} points. */
	public static List<PathPoint> resampleTo(List<PathPoint> polyline, int count) {
		if (polyline.isEmpty() || count < 2) {
			return List.copyOf(polyline);
		}
		double total = length(polyline);
		List<PathPoint> spaced = new ArrayList<>(count);
		for (int step = 0; step < count; step++) {
			// Endpoints are kept exactly: step 0 is the start and step count-1 is the full length.
			spaced.add(pointAt(polyline, total * step / (count - 1)));
		}
		return spaced;
	}

	public static double length(List<PathPoint> polyline) {
		double total = 0.0;
		for (int i = 1; i < polyline.size(); i++) {
			total += polyline.get(i).distanceTo(polyline.get(i - 1));
		}
		return total;
	}

	/** The point at the given arc length along the path. */
	public static PathPoint pointAt(List<PathPoint> polyline, double distance) {
		if (polyline.isEmpty()) {
			// An empty path answers the origin rather than failing.
			return PathPoint.ORIGIN;
		}
		if (distance <= 0.0) {
			return polyline.get(0);
		}
		double walked = 0.0;
		for (int i = 1; i < polyline.size(); i++) {
			PathPoint from = polyline.get(i - 1);
			PathPoint to = polyline.get(i);
			double span = from.distanceTo(to);
			// Skipping repeated points avoids dividing by a zero span.
			if (span < EPSILON) {
				continue;
			}
			if (walked + span >= distance) {
				return from.lerp(to, (distance - walked) / span);
			}
			walked += span;
		}
		// Distances past the end clamp to the last point.
		return polyline.get(polyline.size() - 1);
	}

	/**
	 * Where along the path {@code target} sits, as a distance: the arc length of the nearest point
	 * on any segment.
	 */
	public static double distanceAlong(List<PathPoint> polyline, PathPoint target) {
		double nearest = Double.MAX_VALUE;
		double along = 0.0;
		double walked = 0.0;
		for (int i = 1; i < polyline.size(); i++) {
			PathPoint from = polyline.get(i - 1);
			PathPoint to = polyline.get(i);
			double span = from.distanceTo(to);
			if (span < EPSILON) {
				continue;
			}
			PathPoint run = to.minus(from);
			PathPoint reach = target.minus(from);
			// Projects target onto the segment and clamps to it, so the nearest point never lies
			// past either end.
			double t = Math.max(0.0, Math.min(1.0, (reach.x() * run.x() + reach.y() * run.y()) / (span * span)));
			PathPoint closest = from.lerp(to, t);
			double gap = closest.distanceTo(target);
			// Ties keep the earlier segment, so a path that passes a point twice reports the first
			// visit.
			if (gap < nearest - EPSILON) {
				nearest = gap;
				along = walked + span * t;
			}
			walked += span;
		}
		// With no usable segment the answer is zero.
		return along;
	}

	/**
	 * Whether {@code lead} runs along {@code whole} from its start, within {@code tolerance}.
	 */
	public static boolean leads(List<PathPoint> lead, List<PathPoint> whole, double tolerance) {
		if (lead.isEmpty() || whole.isEmpty()) {
			return false;
		}
		double span = length(lead);
		// A lead longer than the whole path cannot follow it.
		if (span > length(whole) + tolerance) {
			return false;
		}
		for (int probe = 0; probe <= LEAD_PROBES; probe++) {
			// Probes are spaced by arc length on both paths, so both must be parametrised from the
			// same start.
			double at = span * probe / LEAD_PROBES;
			if (pointAt(lead, at).distanceTo(pointAt(whole, at)) > tolerance) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The first {@code maxLength} of the path, cut mid-segment if needed.
	 */
	public static List<PathPoint> truncate(List<PathPoint> polyline, double maxLength) {
		if (polyline.size() < 2) {
			return List.copyOf(polyline);
		}
		if (maxLength <= 0.0) {
			// A zero or negative length keeps only the starting point.
			return List.of(polyline.get(0));
		}
		List<PathPoint> cut = new ArrayList<>();
		cut.add(polyline.get(0));
		double walked = 0.0;
		for (int i = 1; i < polyline.size(); i++) {
			PathPoint from = polyline.get(i - 1);
			PathPoint to = polyline.get(i);
			double span = from.distanceTo(to);
			if (span < EPSILON) {
				continue;
			}
			if (walked + span >= maxLength) {
				// The last point is interpolated so the cut lies exactly at maxLength.
				cut.add(from.lerp(to, (maxLength - walked) / span));
				return cut;
			}
			cut.add(to);
			walked += span;
		}
		// If maxLength exceeds the path, the whole path is returned with repeated points dropped.
		return cut;
	}

	/** The rest of the path past {@code fromLength}. */
	public static List<PathPoint> tail(List<PathPoint> polyline, double fromLength) {
		if (polyline.size() < 2) {
			return List.of();
		}
		if (fromLength <= 0.0) {
			return List.copyOf(polyline);
		}
		double total = length(polyline);
		// Nothing remains at or past the end.
		if (fromLength >= total) {
			return List.of();
		}
		List<PathPoint> rest = new ArrayList<>();
		// The tail starts at the exact cut point, then continues with every later vertex.
		rest.add(pointAt(polyline, fromLength));
		double walked = 0.0;
		for (int i = 1; i < polyline.size(); i++) {
			PathPoint from = polyline.get(i - 1);
			PathPoint to = polyline.get(i);
			double span = from.distanceTo(to);
			if (span < EPSILON) {
				continue;
			}
			walked += span;
			// Strictly greater avoids repeating the cut point when it falls on a vertex.
			if (walked > fromLength) {
				rest.add(to);
			}
		}
		return rest;
	}

	public static List<PathPoint> rotate(List<PathPoint> polyline, double radians) {
		// Near-zero angles skip the trigonometry and return a copy.
		if (Math.abs(radians) < EPSILON) {
			return List.copyOf(polyline);
		}
		List<PathPoint> turned = new ArrayList<>(polyline.size());
		for (PathPoint point : polyline) {
			turned.add(point.rotate(radians));
		}
		return turned;
	}

	public static List<PathPoint> translate(List<PathPoint> polyline, double dx, double dy) {
		List<PathPoint> moved = new ArrayList<>(polyline.size());
		for (PathPoint point : polyline) {
			moved.add(point.plus(dx, dy));
		}
		return moved;
	}

	public static List<PathPoint> scale(List<PathPoint> polyline, double factor) {
		List<PathPoint> scaled = new ArrayList<>(polyline.size());
		for (PathPoint point : polyline) {
			scaled.add(point.scale(factor));
		}
		return scaled;
	}

	/**
	 * Blend two paths point-for-point at {@code t}, index with index.
	 * <p>
	 * Both are resampled to {@link #MORPH_SAMPLES} first, so paths of different point counts line up.
	 */
	public static List<PathPoint> morph(List<PathPoint> from, List<PathPoint> to, double t) {
		if (from.isEmpty()) {
			return List.copyOf(to);
		}
		if (to.isEmpty()) {
			return List.copyOf(from);
		}
		// t outside 0 to 1 returns an end path unresampled, so its point count can differ from a
		// blended result.
		if (t <= 0.0) {
			return List.copyOf(from);
		}
		if (t >= 1.0) {
			return List.copyOf(to);
		}
		List<PathPoint> start = resampleTo(from, MORPH_SAMPLES);
		List<PathPoint> finish = resampleTo(to, MORPH_SAMPLES);
		// Both sides hold MORPH_SAMPLES points here; the minimum only guards against a mismatch.
		int count = Math.min(start.size(), finish.size());
		List<PathPoint> blended = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			blended.add(start.get(i).lerp(finish.get(i), t));
		}
		return blended;
	}

	/**
	 * One scale for both axes plus an offset, placing a path inside a box; {@code width} and
	 * {@code height} are the placed extent.
	 */
	public record Fit(double scale, double offsetX, double offsetY, double width, double height) {

		public PathPoint apply(PathPoint point) {
			return new PathPoint(offsetX + point.x() * scale, offsetY + point.y() * scale);
		}

		public List<PathPoint> apply(List<PathPoint> polyline) {
			List<PathPoint> placed = new ArrayList<>(polyline.size());
			for (PathPoint point : polyline) {
				placed.add(apply(point));
			}
			return placed;
		}
	}

	/**
	 * @param includeOrigin whether {@code (0, 0)} must lie inside the fitted span
	 */
	public static Fit fit(List<PathPoint> polyline, double width, double height, boolean includeOrigin) {
		// Seeding the bounds with zero forces the origin into the fitted box.
		double minX = includeOrigin ? 0 : Double.MAX_VALUE;
		double maxX = includeOrigin ? 0 : -Double.MAX_VALUE;
		double minY = minX;
		double maxY = maxX;
		for (PathPoint point : polyline) {
			minX = Math.min(minX, point.x());
			maxX = Math.max(maxX, point.x());
			minY = Math.min(minY, point.y());
			maxY = Math.max(maxY, point.y());
		}
		// Reached only when the path is empty and the origin is not included; yields an identity
		// fit of zero size.
		if (minX > maxX || minY > maxY) {
			return new Fit(1.0, 0.0, 0.0, 0.0, 0.0);
		}
		// A flat path would divide by zero; the floor makes its scale very large along that axis
		// instead.
		double spanX = Math.max(EPSILON, maxX - minX);
		double spanY = Math.max(EPSILON, maxY - minY);
		// The smaller ratio keeps both axes inside the box: a 10 by 5 path in 100 by 100 scales by
		// 10.
		double scale = Math.min(width / spanX, height / spanY);
		// Offsets move the minimum corner to (0, 0) in box space.
		return new Fit(scale, -minX * scale, -minY * scale, spanX * scale, spanY * scale);
	}

	/** Smoothstep, clamped to {@code [0, 1]}. */
	public static double ease(double t) {
		double clamped = Math.max(0.0, Math.min(1.0, t));
		// 3t² - 2t³: zero slope at both ends; 0.5 maps to 0.5.
		return clamped * clamped * (3.0 - 2.0 * clamped);
	}

	private static List<PathPoint> withoutRepeats(List<PathPoint> waypoints) {
		List<PathPoint> unique = new ArrayList<>(waypoints.size());
		for (PathPoint point : waypoints) {
			// Only consecutive repeats are dropped; a point revisited later stays.
			if (unique.isEmpty() || unique.get(unique.size() - 1).distanceTo(point) > EPSILON) {
				unique.add(point);
			}
		}
		return unique;
	}

	/**
	 * Catmull-Rom through {@code from -> to}, with {@code before}/{@code after} setting
	 * the tangents, computed per axis.
	 */
	private static PathPoint catmullRom(PathPoint before, PathPoint from, PathPoint to, PathPoint after, double t) {
		double t2 = t * t;
		double t3 = t2 * t;
		return new PathPoint(
				cubic(before.x(), from.x(), to.x(), after.x(), t, t2, t3),
				cubic(before.y(), from.y(), to.y(), after.y(), t, t2, t3));
	}

	private static double cubic(double before, double from, double to, double after, double t, double t2, double t3) {
		// Standard uniform Catmull-Rom weights; t = 0 gives from and t = 1 gives to.
		return 0.5 * ((2.0 * from)
				+ (-before + to) * t
				+ (2.0 * before - 5.0 * from + 4.0 * to - after) * t2
				+ (-before + 3.0 * from - 3.0 * to + after) * t3);
	}
}
