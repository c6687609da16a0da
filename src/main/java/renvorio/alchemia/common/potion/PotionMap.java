package renvorio.alchemia.common.potion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import renvorio.alchemia.common.items.ItemIngredient;
import renvorio.alchemia.common.items.helper.IngredientAlignment;
import renvorio.alchemia.common.items.helper.IngredientPath;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.common.items.helper.PathGeometry;
import renvorio.alchemia.common.items.helper.PathPoint;
import renvorio.alchemia.registration.registers.DataComponentRegistry;

import net.minecraft.world.item.ItemStack;

/**
 * The potion map of one brew base: where the effects the base allows sit, and the route a brew
 * takes across it through a list of inputs.
 * <p>
 * An effect sits two steps along its primary alignment and one along its secondary, so effects
 * of one leaning share a place. The map ends at a rim; a leg that runs over it is cut there, dead.
 */
public final class PotionMap {

    /**
     * The course of one leg: its points, and whether it teleports, cannot move at all, or ran over
     * the rim.
     */
    public record PotionPath(List<PathPoint> points, boolean teleport, boolean stalled, boolean dead) {
        public double length() {
            return PathGeometry.length(points);
        }
    }

    /** One input's leg of a route: the stack, its path, and whether the stack is a lure. */
    public record RouteLeg(ItemStack stack, PotionPath path, boolean lure) {}

    /** The distance of one alignment step between effects' places. */
    private static final double PLACE_STEP = 2 * PathGeometry.CELL;

    /** The distance from the centre of the map to its rim. */
    public static final double RIM = 8 * PathGeometry.CELL;

    /** How far an unground direct drift reagent carries the brew. */
    private static final double DRIFT = 2 * PathGeometry.CELL;

    /** How near a leg must land to an effect's place to reach it. */
    private static final double REACH = PathGeometry.CELL / 2;

    /** How far a lure of strength 1 turns a leg toward its target: 45 degrees. */
    private static final double LURE_TURN = Math.PI / 4;

    /** One rotation step of an ingredient's path: 45 degrees. */
    private static final double ROTATION_STEP = Math.PI / 4;

    /**
     * Tolerance on the REACH and RIM comparisons, so points landing exactly on them are not lost
     * to rounding.
     */
    private static final double EPSILON = 1e-6;

    /**
     * Concurrent, since maps may be requested from more than one thread; computeIfAbsent builds
     * each base's map once.
     */
    private static final Map<BrewBase, PotionMap> MAPS = new ConcurrentHashMap<>();

    /**
     * Holds only effects the base allows, so places.get returns null for any other; callers treat
     * that as no target.
     */
    private final Map<PotionEnum, PathPoint> places = new EnumMap<>(PotionEnum.class);

    private PotionMap(BrewBase base) {
        for (PotionEnum effect : PotionEnum.values()) {
            if (base.allows(effect)) {
                places.put(effect, placeOf(effect));
            }
        }
    }

    /** The map of {@code base}, the same instance on every call, so courses can cache routes on it. */
    public static PotionMap get(BrewBase base) {
        // One instance per base, as far as BrewBase keys match, so routes cached against it stay
        // valid.
        return MAPS.computeIfAbsent(base, PotionMap::new);
    }

    /**
     * Whether routes can be built yet: they read each stack's grinding, trims and turns, which
     * cannot be read before those components are registered.
     */
    public static boolean isReady() {
        return DataComponentRegistry.CRUSH.isBound();
    }

    /**
     * The route from {@code (originX, originY)} through {@code entries}: one leg per entry, in
     * order, each starting where the one before ends. Anchors only matter to lures: a lure bends
     * the legs in its reach toward its target, and the leg it was added during only past the
     * distance {@code anchorFrom} records. The lists are read, never kept.
     */
    public List<RouteLeg> route(double originX, double originY, List<ItemStack> entries, List<Integer> anchors, List<Double> anchorFrom) {
        // Walked straight first, since a dead leg walls off a lure's reach; then again with the
        // bends of every lure.
        List<RouteLeg> straight = walk(originX, originY, entries, anchors, anchorFrom, List.of());
        // With no lure reach, the straight walk is returned without walking again.
        List<LureReach.Span> spans = LureReach.spans(entries, anchors, anchorFrom, straight);
        return spans.isEmpty() ? straight : walk(originX, originY, entries, anchors, anchorFrom, spans);
    }

    /** Where each effect this base allows sits. */
    public Map<PotionEnum, PathPoint> places() {
        return Collections.unmodifiableMap(places);
    }

    /** The effects a leg landing at {@code point} reaches: those whose place lies within {@link #REACH}. */
    public List<PotionEnum> reachedAt(PathPoint point) {
        List<PotionEnum> reached = new ArrayList<>();
        places.forEach((effect, place) -> {
            // A place exactly half a cell away still counts, and one spot can reach several
            // effects sharing a place.
            if (place.distanceTo(point) <= REACH + EPSILON) {
                reached.add(effect);
            }
        });
        return reached;
    }

    /**
     * A direct drift reagent's path toward {@code target} at {@code crush}, from the centre; just
     * the centre when the target has no place on this map.
     */
    public List<PathPoint> fixedDriftOffsets(PotionEnum target, int crush) {
        PathPoint place = places.get(target);
        return place == null ? List.of(PathPoint.ORIGIN) : drift(PathPoint.ORIGIN, place, crush);
    }

    private List<RouteLeg> walk(double originX, double originY, List<ItemStack> entries, List<Integer> anchors,
                                List<Double> anchorFrom, List<LureReach.Span> spans) {
        List<RouteLeg> legs = new ArrayList<>(entries.size());
        PathPoint at = new PathPoint(originX, originY);
        for (int i = 0; i < entries.size(); i++) {
            ItemStack stack = entries.get(i);
            // A lure is tested before pathOf, so its own item never gets a drift or ingredient
            // path.
            boolean lure = VanillaIngredients.isLure(stack);
            // A lure's own leg goes nowhere; it acts by bending the legs before it.
            PotionPath path = lure ? new PotionPath(List.of(at), false, false, false) : pathOf(stack, at);
            // Spans apply in list order, each bending the path the one before left.
            for (LureReach.Span span : spans) {
                PathPoint target = places.get(span.target());
                // A span whose target has no place on this base bends nothing.
                if (span.bends(i) && target != null) {
                    path = bend(path, target, span.strength(), bendFrom(span, i, anchors, anchorFrom));
                }
            }
            // The rim is applied after bending, so a bend that carries a leg outside is still cut
            // and marked dead.
            path = rimmed(path);
            legs.add(new RouteLeg(stack, path, lure));
            // Every path holds at least its starting point.
            at = path.points().get(path.points().size() - 1);
        }
        return legs;
    }

    /** The unbent path of a stack that is no lure, from {@code from}; stalled when it cannot move. */
    private PotionPath pathOf(ItemStack stack, PathPoint from) {
        if (stack.getItem() instanceof ItemIngredient item) {
            return ingredientPath(item.getIngredient(), stack, from);
        }
        VanillaIngredients.Drift drift = VanillaIngredients.driftOf(stack);
        PathPoint place = drift == null ? null : places.get(drift.target());
        // No drift, or a drift toward an effect this base lacks, leaves the leg stalled where it
        // started.
        if (place == null) {
            return stalled(from);
        }
        return new PotionPath(drift(from, place, ItemIngredient.crushOf(stack)), false, false, false);
    }

    /**
     * An ingredient's path: its shape toward its alignments, as long as its ground potency less
     * its trims, turned by its rotation steps.
     */
    private static PotionPath ingredientPath(Ingredients ingredient, ItemStack stack, PathPoint from) {
        IngredientPath shape = IngredientPath.of(ingredient);
        // The sign of the two alignments summed per axis, so opposed alignments cancel to 0.
        int dx = Integer.signum(ingredient.getPrimaryAlignment().getX() + ingredient.getSecondaryAlignment().getX());
        int dy = Integer.signum(ingredient.getPrimaryAlignment().getY() + ingredient.getSecondaryAlignment().getY());
        // A shape that needs a direction cannot move when the two alignments cancel on both axes.
        if (shape.needsDirection() && dx == 0 && dy == 0) {
            return stalled(from);
        }
        double potency = ItemIngredient.groundPotency(ingredient, stack);
        double reach = IngredientPath.reachFor(potency, ItemIngredient.trimOf(stack));
        List<PathPoint> points = shape.teleports()
                ? shape.teleportPreview(dx, dy, IngredientPath.teleportCeiling(ingredient), reach)
                : PathGeometry.truncate(IngredientPath.pathFor(ingredient, dx, dy, potency), reach);
        // Each rotation step adds 45 degrees, e.g. 2 steps turn the path 90 degrees. It turns
        // about the start, since translation comes after.
        List<PathPoint> turned = PathGeometry.rotate(points, ItemIngredient.rotationOf(stack) * ROTATION_STEP);
        return new PotionPath(PathGeometry.translate(turned, from.x(), from.y()), shape.teleports(), false, false);
    }

    private static PotionPath stalled(PathPoint at) {
        return new PotionPath(List.of(at), false, true, false);
    }

    /** A direct drift from {@code from} toward {@code place}, as far as its pull, stopping at the place. */
    private static List<PathPoint> drift(PathPoint from, PathPoint place, int crush) {
        PathPoint toward = place.minus(from);
        // The pull is capped by the distance left, so a drift never passes its place. A place 1
        // cell away with a 2-cell pull stops on the place.
        double length = Math.min(toward.length(), DRIFT * VanillaIngredients.grindScale(crush));
        return List.of(from, from.plus(toward.normalised().scale(length)));
    }

    /**
     * Where on leg {@code leg} the span's bending starts: past the distance stirred when the lure
     * was added, on the leg it was added during; elsewhere at the leg's start.
     */
    private static double bendFrom(LureReach.Span span, int leg, List<Integer> anchors, List<Double> anchorFrom) {
        int lure = span.lure();
        // The size checks cover anchor lists shorter than the entries; a lure without an anchor
        // bends from the leg's start.
        boolean addedDuring = leg == span.from() && lure < anchors.size() && anchors.get(lure) == leg;
        return addedDuring && lure < anchorFrom.size() ? anchorFrom.get(lure) : 0.0;
    }

    /**
     * The path with its part past {@code from} turned about the point there, toward
     * {@code target}: by {@link #LURE_TURN} per unit of strength, and never past facing it.
     */
    private static PotionPath bend(PotionPath path, PathPoint target, double strength, double from) {
        List<PathPoint> rest = PathGeometry.tail(path.points(), from);
        // Fewer than two points past the bend start leave nothing to turn.
        if (rest.size() < 2) {
            return path;
        }
        PathPoint pivot = rest.get(0);
        PathPoint heading = rest.get(rest.size() - 1).minus(pivot);
        PathPoint wanted = target.minus(pivot);
        // With no heading, or a target on the pivot, there is no angle to turn by.
        if (heading.isZero() || wanted.isZero()) {
            return path;
        }
        // The signed angle from the heading to the target, within half a turn either way.
        double gap = Math.IEEEremainder(wanted.angle() - heading.angle(), 2 * Math.PI);
        // Capped at strength times 45 degrees and never beyond the gap. Strength 1 turns a
        // 90-degree gap by 45, and a 30-degree gap by 30.
        double turn = Math.signum(gap) * Math.min(Math.abs(gap), strength * LURE_TURN);
        // Moved to the pivot, rotated, and moved back, so the turn is about the pivot and not the
        // map centre.
        List<PathPoint> turned = PathGeometry.translate(
                PathGeometry.rotate(PathGeometry.translate(rest, -pivot.x(), -pivot.y()), turn), pivot.x(), pivot.y());
        // The part before the pivot stays as it was; truncate ends on the pivot itself.
        List<PathPoint> bent = new ArrayList<>(PathGeometry.truncate(path.points(), from));
        // The turned part's first point is the pivot, already last in bent, so it is skipped
        // rather than doubled.
        bent.addAll(turned.subList(1, turned.size()));
        return new PotionPath(bent, path.teleport(), path.stalled(), path.dead());
    }

    /** The path cut where it first runs over the rim, and then dead; unchanged while it stays within. */
    private static PotionPath rimmed(PotionPath path) {
        List<PathPoint> points = path.points();
        for (int i = 0; i < points.size(); i++) {
            // The tolerance lets a leg start on the rim where the dead leg before it ended.
            if (points.get(i).length() <= RIM + EPSILON) {
                continue;
            }
            List<PathPoint> kept = new ArrayList<>(points.subList(0, i));
            // When the very first point lies past the rim, it alone is kept and the leg is dead
            // there.
            kept.add(i == 0 ? points.get(0) : crossing(points.get(i - 1), points.get(i)));
            return new PotionPath(kept, path.teleport(), path.stalled(), true);
        }
        return path;
    }

    /** Where the segment from {@code inside} to {@code outside} meets the rim. */
    private static PathPoint crossing(PathPoint inside, PathPoint outside) {
        PathPoint run = outside.minus(inside);
        // a t squared plus 2 b t plus c equals zero gives where inside plus t times run meets the
        // rim. a is above zero, since outside lies beyond the rim and inside does not.
        double a = run.x() * run.x() + run.y() * run.y();
        double b = inside.x() * run.x() + inside.y() * run.y();
        double c = inside.x() * inside.x() + inside.y() * inside.y() - RIM * RIM;
        // The larger root of |inside + t run| = RIM, which lies within the segment.
        return inside.lerp(outside, (-b + Math.sqrt(Math.max(0.0, b * b - a * c))) / a);
    }

    /** Two steps along the effect's primary alignment and one along its secondary. */
    private static PathPoint placeOf(PotionEnum effect) {
        IngredientAlignment primary = effect.getPrimaryAlignment();
        IngredientAlignment secondary = effect.getSecondaryAlignment();
        // With a primary of (1, 0) and a secondary of (0, 1), the place is (2, 1) steps, i.e. (4,
        // 2) cells, about 4.5 cells out and within the rim.
        return new PathPoint(2 * primary.getX() + secondary.getX(), 2 * primary.getY() + secondary.getY()).scale(PLACE_STEP);
    }
}
