package renvorio.alchemia.common.potion;

import java.util.ArrayList;
import java.util.List;

import renvorio.alchemia.common.items.helper.PathGeometry;

import net.minecraft.world.item.ItemStack;

/**
 * A lure's reach within a course: which entries it bends, and how strong it is.
 */
public final class LureReach {
    private LureReach() {}

    /** One lure's account: its index, the first entry it bends, its target, and its strength. */
    public record Span(int lure, int from, PotionEnum target, int stacked, double strength) {
        /** Whether the entry at {@code index} is bent by this lure. */
        public boolean bends(int index) {
            // The range is half-open: from is included and the lure itself is excluded.
            return index >= from && index < lure;
        }

        /** Whether the lure bends anything at all. */
        public boolean bendsAnything() {
            return from < lure;
        }
    }

    /** Strength added for each lure stacked before this one within its reach. */
    public static final double STACK_BONUS = 0.5;

    /**
     * Every lure among the entries, with reach and strength. {@code legs} should be the route
     * computed for these same entries.
     */
    public static List<Span> spans(List<ItemStack> entries, List<Integer> anchors, List<PotionMap.RouteLeg> legs) {
        return spans(entries, anchors, List.of(), legs);
    }

    /** The same, with the distances at which mid-leg lures were added. */
    public static List<Span> spans(List<ItemStack> entries, List<Integer> anchors, List<Double> anchorFrom, List<PotionMap.RouteLeg> legs) {
        List<Span> spans = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            VanillaIngredients.Drift drift = VanillaIngredients.driftOf(entries.get(i));
            if (drift == null || !drift.lure()) continue;
            int from = reachStart(entries, anchors, anchorFrom, legs, i);
            int stacked = stackedBefore(entries, from, i);
            // Example with STACK_BONUS 0.5: two lures earlier in its reach give a scale of 2,
            // times the lure's grind scale.
            spans.add(new Span(i, from, drift.target(), stacked, strengthOf(entries.get(i), stacked)));
        }
        return spans;
    }

    /**
     * The first entry {@code lure} bends: after the last dead, non-teleport leg before it,
     * and no earlier than its anchor.
     */
    public static int reachStart(List<ItemStack> entries, List<Integer> anchors, List<PotionMap.RouteLeg> legs, int lure) {
        return reachStart(entries, anchors, List.of(), legs, lure);
    }

    /** The same, with the distances at which mid-leg lures were added. */
    public static int reachStart(List<ItemStack> entries, List<Integer> anchors, List<Double> anchorFrom,
                                 List<PotionMap.RouteLeg> legs, int lure) {
        int from = 0;
        for (int i = lure - 1; i >= 0; i--) {
            // A dead leg that does not teleport walls off the reach; only entries after it can be
            // bent.
            if (i < legs.size() && legs.get(i).path().dead() && !legs.get(i).path().teleport()) {
                // Only the nearest such leg counts, hence the break.
                from = i + 1;
                break;
            }
        }
        int bent = lure < anchors.size() ? anchors.get(lure) : 0;
        // The anchor is capped at the lure's own index, so a lure never starts bending past
        // itself.
        int start = Math.max(from, Math.min(bent, lure));
        double partial = lure < anchorFrom.size() ? anchorFrom.get(lure) : 0.0;
        // A lure added mid-leg skips its anchor leg when that leg cannot be bent from the
        // recorded distance onward.
        if (partial > 0 && start == bent && start < lure && start < legs.size()) {
            PotionMap.RouteLeg leg = legs.get(start);
            // The anchor leg is skipped when nothing remains to bend: it is a lure or a teleport,
            // has fewer than two points, or was already stirred to its end.
            boolean whole = leg.lure()
                    || leg.path().teleport()
                    || leg.path().points().size() < 2
                    || partial >= PathGeometry.length(leg.path().points()) - 1e-6;
            if (whole) start++;
        }
        return start;
    }

    /**
     * The span {@code lure} would have if added next to {@code course}.
     * Null for a stack that is no lure.
     */
    public static Span pending(BrewCourse course, PotionMap map, ItemStack lure) {
        VanillaIngredients.Drift drift = VanillaIngredients.driftOf(lure);
        if (drift == null || !drift.lure()) return null;

        // Works on a copy so the live course and its cached route stay as they were.
        BrewCourse trial = course.copy();
        trial.add(lure);

        List<ItemStack> entries = trial.entries();
        int index = entries.size() - 1;
        int from = reachStart(entries, trial.anchors(), trial.anchorFrom(), trial.legs(map), index);
        int stacked = stackedBefore(entries, from, index);
        return new Span(index, from, drift.target(), stacked, strengthOf(lure, stacked));
    }

    /**
     * The strength of {@code lure} with {@code stacked} other lures in its reach:
     * {@link #stackScale} times the lure's grind scale.
     */
    public static double strengthOf(ItemStack lure, int stacked) {
        return stackScale(stacked) * VanillaIngredients.grindScale(lure);
    }

    /** One plus {@link #STACK_BONUS} for each stacked lure. */
    public static double stackScale(int stacked) {
        // Negative counts are treated as zero, so the scale is never below 1.
        return 1 + STACK_BONUS * Math.max(0, stacked);
    }

    /** How many lures stand in [from, lure). */
    public static int stackedBefore(List<ItemStack> entries, int from, int lure) {
        int stacked = 0;
        // from is clamped at zero; a from at or beyond lure counts nothing.
        for (int k = Math.max(0, from); k < lure; k++) {
            if (VanillaIngredients.isLure(entries.get(k))) stacked++;
        }
        return stacked;
    }

}
