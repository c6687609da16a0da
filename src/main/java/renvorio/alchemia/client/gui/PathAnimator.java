package renvorio.alchemia.client.gui;

import java.util.List;
import java.util.Objects;

import renvorio.alchemia.common.items.helper.PathGeometry;
import renvorio.alchemia.common.items.helper.PathPoint;

/**
 * Animates between successive paths: whenever the signature passed to
 * {@link #update} changes, the drawn path morphs from where it currently is
 * to the new target over the animator's duration.
 */
public class PathAnimator {

    /** The default morph duration in milliseconds. */
    public static final long MORPH_MS = 260L;

    /** How far the shorter path may stray from the longer one and still count
     *  as its lead. */
    private static final double TRACE_TOLERANCE = 2.0;

    /**
     * Clamped to at least 1 ms in the constructor, so the progress division in current never
     * divides by zero.
     */
    private final long duration;

    private Object signature;
    private List<PathPoint> from = List.of();
    private List<PathPoint> to = List.of();
    /** The longer of the two paths when the shorter one leads into it; empty
     *  otherwise. */
    private List<PathPoint> traced = List.of();
    private double fromLength;
    private double toLength;
    private long startedAt;

    public PathAnimator() {
        this(MORPH_MS);
    }

    public PathAnimator(long duration) {
        this.duration = Math.max(1L, duration);
    }

    /**
     * @param signature identifies the target; any change starts a morph
     * @param target    the path for that signature
     * @param now       the current time in milliseconds
     *
     * @return the geometry to draw this frame
     */
    public List<PathPoint> update(Object signature, List<PathPoint> target, long now) {
        // The first call has nothing to morph from, so it shows the target at once. Setting
        // startedAt a full duration back makes settled true immediately.
        if (this.signature == null) {
            this.signature = signature;
            this.from = List.copyOf(target);
            this.to = List.copyOf(target);
            this.startedAt = now - duration;
            return this.to;
        }

        if (!Objects.equals(this.signature, signature)) {
            /* Start from wherever the current morph has got to, so nothing jumps. */
            this.from = current(now);
            this.to = List.copyOf(target);
            this.signature = signature;
            this.startedAt = now;
            trace();
        } else if (settled(now) && this.to != target) {
            /* Once settled, adopt the latest target for the same signature. */
            this.to = List.copyOf(target);
        }

        return current(now);
    }

    /**
     * Computed once per morph: when the shorter path leads into the longer one,
     * the morph grows or shrinks along the longer path instead of blending the
     * two. {@link #traced} is non-empty exactly in that case.
     */
    private void trace() {
        this.fromLength = PathGeometry.length(this.from);
        this.toLength = PathGeometry.length(this.to);
        List<PathPoint> lead = this.fromLength <= this.toLength ? this.from : this.to;
        List<PathPoint> whole = this.fromLength <= this.toLength ? this.to : this.from;
        // If the paths do not share a lead within 2 units, traced stays empty and current blends
        // the two point lists.
        this.traced = PathGeometry.leads(lead, whole, TRACE_TOLERANCE) ? whole : List.of();
    }

    /** The morph at the given moment. */
    public List<PathPoint> current(long now) {
        if (from.isEmpty()) return to;
        if (settled(now)) return to;
        double eased = PathGeometry.ease((double) (now - startedAt) / duration);
        if (!traced.isEmpty()) {
            // The traced path is cut at a length that runs from fromLength to toLength as the
            // morph eases, so it grows or shrinks along the path.
            return PathGeometry.truncate(traced, fromLength + (toLength - fromLength) * eased);
        }
        return PathGeometry.morph(from, to, eased);
    }

    /** The last point of the current morph, or the origin if it is empty. */
    public PathPoint endOf(long now) {
        List<PathPoint> path = current(now);
        return path.isEmpty() ? PathPoint.ORIGIN : path.get(path.size() - 1);
    }

    /** Whether the morph has finished. */
    public boolean settled(long now) {
        return now - startedAt >= duration;
    }

    /** Forget every geometry so the next {@link #update} starts clean. */
    public void forget() {
        // Clearing the signature makes the next update take the first-call branch and show its
        // target without a morph.
        this.signature = null;
        this.from = List.of();
        this.to = List.of();
        this.traced = List.of();
    }
}
