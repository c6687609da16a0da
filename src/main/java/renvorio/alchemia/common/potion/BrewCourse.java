package renvorio.alchemia.common.potion;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import renvorio.alchemia.common.items.helper.PathGeometry;
import renvorio.alchemia.common.items.helper.PathPoint;
import renvorio.alchemia.common.potion.PotionMap.PotionPath;
import renvorio.alchemia.common.potion.PotionMap.RouteLeg;

import net.minecraft.world.item.ItemStack;

/**
 * A planned route through the potion map: a point of departure, an ordered list of
 * inputs, and how far the brew has travelled along the leg that is running now.
 *
 * <p>Each stir advances the current leg; when a leg is finished the next one becomes
 * current. The route is recomputed lazily whenever inputs are added or removed.
 */
public final class BrewCourse {

    /**
     * A finished leg, reported while stirring: the stack that produced it, its path,
     * and whether it was a lure leg.
     */
    public record Arrival(ItemStack stack, PotionPath path, boolean lure) {}

    /** How far a teleporting leg counts toward stirring. */
    public static final double TELEPORT_STIR = 16;

    /**
     * Tolerance for comparing distances, so rounding in leg lengths never leaves a sliver of a leg
     * unfinished.
     */
    private static final double EPSILON = 1e-6;

    private final List<ItemStack> entries = new ArrayList<>();
    /**
     * Per entry, the index of the leg it is routed from; parallel to entries and anchorFrom, so
     * all three change together.
     */
    private final List<Integer> anchors = new ArrayList<>();
    // Distance already travelled on the anchor leg when an entry was added mid-leg; zero otherwise.
    private final List<Double> anchorFrom = new ArrayList<>();
    private double originX;
    private double originY;

    // Entries already completed; the current leg runs at index spent.
    private int spent;
    // Distance travelled on the current leg.
    private double progress;

    /**
     * The map the cached route was built on; null marks the cache stale, so every change to
     * entries, anchors or origin clears it.
     */
    private PotionMap routedOn;
    private List<RouteLeg> routed = List.of();

    public BrewCourse(double x, double y) {
        originX = x;
        originY = y;
    }

    /** Copy, so a caller can extend the course without disturbing the live one. */
    public BrewCourse copy() {
        BrewCourse twin = new BrewCourse(originX, originY);
        twin.entries.addAll(entries);
        twin.anchors.addAll(anchors);
        twin.anchorFrom.addAll(anchorFrom);
        twin.spent = spent;
        twin.progress = progress;
        twin.routedOn = routedOn;
        // The cached route list is shared, not rebuilt; this is valid only while the twin is
        // unchanged, and any add or remove on the twin nulls its routedOn.
        twin.routed = routed;
        return twin;
    }

    /** A fresh course — empty, anchored at a new place. */
    public void reset(double x, double y) {
        entries.clear();
        anchors.clear();
        anchorFrom.clear();
        originX = x;
        originY = y;
        spent = 0;
        progress = 0;
        routedOn = null;
    }

    /**
     * Restore a course from its persisted form. When origin, stacks and anchors match the
     * current course, the entries and the cached route are kept.
     */
    public void restore(double x, double y, List<ItemStack> stacks, List<Integer> pulls, int walked, double stirred) {
        restore(x, y, stacks, pulls, List.of(), walked, stirred);
    }

    /**
     * Restore a course, with the distances at which mid-leg entries were added. {@code pullFrom}
     * may be shorter than {@code stacks}; missing values read as zero.
     */
    public void restore(double x, double y, List<ItemStack> stacks, List<Integer> pulls, List<Double> pullFrom, int walked, double stirred) {
        // Pads pullFrom to the length of stacks with zeros, so the comparison below matches the
        // anchorFrom that add() writes.
        List<Double> partial = new ArrayList<>(stacks.size());
        for (int k = 0; k < stacks.size(); k++) {
            partial.add(k < pullFrom.size() ? pullFrom.get(k) : 0.0);
        }
        // Coordinates are compared exactly; any difference at all rebuilds the entries and drops
        // the cached route.
        boolean unchanged = x == originX && y == originY
                && pulls.equals(anchors)
                && partial.equals(anchorFrom)
                && stacks.size() == entries.size();
        for (int i = 0; unchanged && i < stacks.size(); i++) {
            unchanged = ItemStack.matches(stacks.get(i), entries.get(i));
        }
        if (!unchanged) {
            entries.clear();
            anchors.clear();
            anchorFrom.clear();
            for (int k = 0; k < stacks.size(); k++) {
                entries.add(stacks.get(k));
                // Missing anchors read as zero, so entries past the end of pulls are routed from
                // the first leg.
                anchors.add(k < pulls.size() ? pulls.get(k) : 0);
                anchorFrom.add(partial.get(k));
            }
            originX = x;
            originY = y;
            routedOn = null;
        }
        // Walked is clamped to 0..entries.size(), so a stale count never points past the route;
        // this runs whether or not the entries were kept.
        spent = Math.max(0, Math.min(entries.size(), walked));
        progress = Math.max(0, stirred);
    }

    public double originX() {
        return originX;
    }

    public double originY() {
        return originY;
    }

    public int spent() {
        return spent;
    }

    public double progress() {
        return progress;
    }

    /** True once the current leg has been stirred at all. */
    public boolean started() {
        return progress > EPSILON;
    }

    /** True while there is anything left to walk toward. */
    public boolean canStir() {
        return spent < entries.size();
    }

    public List<ItemStack> entries() {
        return List.copyOf(entries);
    }

    public List<Integer> anchors() {
        return List.copyOf(anchors);
    }

    public List<Double> anchorFrom() {
        return List.copyOf(anchorFrom);
    }

    /** Entries not yet walked to. */
    public int planned() {
        return entries.size() - spent;
    }

    public List<ItemStack> plannedStacks() {
        List<ItemStack> out = new ArrayList<>(planned());
        for (int i = spent; i < entries.size(); i++) {
            out.add(entries.get(i).copy());
        }
        return out;
    }

    /** Every planned stack except the one whose leg is already under way. */
    public List<ItemStack> unstarted() {
        List<ItemStack> out = new ArrayList<>();
        // Skips the entry at spent once stirring has begun, since that leg is committed and cannot
        // be withdrawn.
        for (int i = spent + (started() ? 1 : 0); i < entries.size(); i++) {
            out.add(entries.get(i).copy());
        }
        return out;
    }

    /**
     * Append an input. An ordinary input added mid-leg is anchored at the next leg; a lure
     * added mid-leg is anchored at the current leg, from the distance already stirred.
     */
    public void add(ItemStack stack) {
        // Stored as a single item, whatever the count of the stack passed in.
        entries.add(stack.copyWithCount(1));
        // Only a lure added after stirring has begun attaches to the running leg. Example: spent 2
        // with progress 3.5 gives anchor 2 and from 3.5 for a lure, but anchor 3 and from 0 for
        // any other input.
        boolean midLeg = started() && VanillaIngredients.isLure(stack);
        anchors.add(spent + (started() && !midLeg ? 1 : 0));
        anchorFrom.add(midLeg ? progress : 0.0);
        routedOn = null;
    }

    /**
     * Whether the planned entry at {@code plannedIndex} may be removed: not the leg under way,
     * and not an entry bent by a lure whose anchor has been reached.
     */
    public boolean canRemove(int plannedIndex) {
        if (plannedIndex < 0 || plannedIndex >= planned()) return false;
        // The leg already under way stays until it lands.
        if (plannedIndex == 0 && started()) return false;
        return !bentByLure(plannedIndex);
    }

    /**
     * Whether a lure at or after the planned entry, anchored at or before it, has already been
     * reached — either its anchor leg is behind the brew, or the brew has stirred past the
     * distance at which the lure was added.
     */
    public boolean bentByLure(int plannedIndex) {
        int i = spent + plannedIndex;
        // i < spent can only happen when plannedIndex is negative.
        if (i < spent || i >= entries.size()) {
            return false;
        }
        // Only lures at or after entry i are checked, because a lure bends entries from its anchor
        // up to itself.
        for (int j = i; j < entries.size(); j++) {
            if (!VanillaIngredients.isLure(entries.get(j))) {
                continue;
            }
            int anchor = anchors.get(j);
            double partial = j < anchorFrom.size() ? anchorFrom.get(j) : 0.0;
            // A lure anchored on the current leg counts as reached only once stirring has gone
            // beyond the distance at which it was added.
            boolean reached = anchor < spent || (anchor == spent && progress > partial + EPSILON);
            if (anchor <= i && reached) {
                return true;
            }
        }
        return false;
    }

    /** Remove the planned entry at {@code plannedIndex}, or return empty if it cannot be removed. */
    public ItemStack remove(int plannedIndex) {
        if (!canRemove(plannedIndex)) {
            return ItemStack.EMPTY;
        }
        // Removes by absolute index in all three parallel lists, keeping them aligned.
        anchors.remove(spent + plannedIndex);
        anchorFrom.remove(spent + plannedIndex);
        routedOn = null;
        return entries.remove(spent + plannedIndex);
    }

    /** The route legs of this course on the given map, cached until the course or map changes. */
    public List<RouteLeg> legs(PotionMap map) {
        // Compared by identity, so a different map instance recomputes the route even if it holds
        // equal contents.
        if (routedOn != map) {
            routed = map.route(originX, originY, entries, anchors, anchorFrom);
            routedOn = map;
        }
        return routed;
    }

    /** How far stirring carries over one leg — its true length, unless it teleports or is stalled. */
    public static double lengthOf(RouteLeg leg) {
        PotionPath path = leg.path();
        if (path.stalled() || path.points().size() < 2) return 0;
        // A teleport stirs a fixed TELEPORT_STIR whatever its geometric length.
        return path.teleport() ? TELEPORT_STIR : path.length();
    }

    public RouteLeg current(PotionMap map) {
        List<RouteLeg> legs = legs(map);
        return spent < legs.size() ? legs.get(spent) : null;
    }

    /** True while the started leg is a teleport. */
    public boolean teleporting(PotionMap map) {
        if (!started()) return false;
        RouteLeg leg = current(map);
        return leg != null && leg.path().teleport();
    }

    /** Where the last leg with any points ends, or the origin if there is none. */
    public PathPoint end(PotionMap map) {
        List<RouteLeg> legs = legs(map);
        for (int i = legs.size() - 1; i >= 0; i--) {
            List<PathPoint> pts = legs.get(i).path().points();
            if (!pts.isEmpty()) return pts.get(pts.size() - 1);
        }
        return new PathPoint(originX, originY);
    }

    /** Where the current leg departs from. */
    private PathPoint legStart(PotionMap map) {
        RouteLeg leg = current(map);
        if (leg == null || leg.path().points().isEmpty()) return end(map);
        return leg.path().points().get(0);
    }

    /**
     * Where the brew is right now: {@link #progress} along the current leg's points —
     * or, on a teleport or a single-point leg, its first point.
     */
    public PathPoint position(PotionMap map) {
        RouteLeg leg = current(map);
        // A missing or empty leg falls back to the end of the last leg with points, or to the
        // origin.
        if (leg == null || leg.path().points().isEmpty()) return legStart(map);
        PotionPath path = leg.path();
        if (path.teleport() || path.points().size() < 2) return path.points().get(0);
        return PathGeometry.pointAt(path.points(), progress);
    }

    /**
     * Carry the brew {@code distance} along the current leg. Each finished leg is reported to
     * {@code onArrival}; while it returns true, already finished (zero-length) legs that follow
     * are passed too, but the brew advances by distance at most once per call.
     * Returns whether anything changed.
     */
    public boolean stir(PotionMap map, double distance, Predicate<Arrival> onArrival) {
        boolean moved = false;
        boolean changed = false;
        while (true) {
            RouteLeg leg = current(map);
            if (leg == null) break;
            double length = lengthOf(leg);
            // A leg that is already finished (zero length or fully stirred) skips this block and
            // lands at once.
            if (length - progress > EPSILON) {
                if (moved) break; // only one advance per call
                // Progress is capped at the leg length; surplus distance never carries into the
                // next leg.
                progress = Math.min(length, progress + distance);
                moved = true;
                changed = true;
                if (length - progress > EPSILON) break;
            }
            // Reached when the leg is complete; it lands, and the next leg starts from zero.
            spent++;
            progress = 0;
            changed = true;
            // A false answer stops the loop, leaving later finished legs to land on a later call.
            if (!onArrival.test(new Arrival(leg.stack(), leg.path(), leg.lure()))) break;
        }
        // Runs on every call, including one that changed nothing.
        compact(map);
        return changed;
    }

    /**
     * Drop walked entries and move the origin to the start of the current leg — unless a lure
     * remains among the planned entries, since lure anchors are indices into the whole route.
     */
    public void compact(PotionMap map) {
        // Nothing has been walked, so there is nothing to drop.
        if (spent == 0) return;
        for (int i = spent; i < entries.size(); i++) {
            // Lure anchors count legs from the start of the whole route, so the route cannot be
            // shortened while a lure is still planned.
            if (VanillaIngredients.isLure(entries.get(i))) return;
        }
        // Taken before the lists are trimmed, while spent still indexes the current leg of the
        // cached route.
        PathPoint start = legStart(map);
        entries.subList(0, spent).clear();
        anchors.subList(0, spent).clear();
        anchorFrom.subList(0, spent).clear();
        for (int i = 0; i < anchors.size(); i++) {
            // Anchors shift down by the dropped count and are clamped at zero, so an anchor on a
            // dropped leg moves to the new first leg.
            anchors.set(i, Math.max(0, anchors.get(i) - spent));
        }
        originX = start.x();
        originY = start.y();
        spent = 0;
        // The origin moved, so the cached route no longer matches.
        routedOn = null;
    }
}
