package renvorio.alchemia.common.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import renvorio.alchemia.common.config.Configuration;
import renvorio.alchemia.common.potion.BrewBase;
import renvorio.alchemia.common.potion.BrewBases;
import renvorio.alchemia.common.potion.PotionEnum;
import renvorio.alchemia.common.potion.RecipeDiscovery;
import renvorio.alchemia.common.potion.WorldEffects;

import org.jspecify.annotations.Nullable;

/**
 * Builds the Magnum Opus from the world seed
 *
 * The classic stages keep their order and their results, only the flasks
 * they ask for change, drawn more strongly opposed as the stages climb
 * A stage that cannot be drawn keeps its classic flasks
 *
 * Written down once by {@link GreatWorkData} so that it is not rolled again
 * every load
 */
public final class GreatWorkGenerator {
    /**
     * Bumped whenever a stage is generated differently than before, so a world
     * that was written down under an older shape of the work is generated again
     */
    public static final int VERSION = 3;

    // Mixed into the seed so a world's Great Work is not the same stream of
    // numbers that built its terrain
    private static final long SALT = 0x6A09E667F3BCC909L;

    /** Tries per stage */
    private static final int ATTEMPTS = 600;

    /** How opposed two effects must be to count as opposed inside one flask */
    private static final double OPPOSED = 0.7;

    /** The most opposition an aligned flask may hold */
    private static final double SIDE_BY_SIDE = 0.25;

    /** The highest level a flask asks of one effect */
    private static final int TOP_LEVEL = 3;

    /**
     * Listed loosest to strictest, matching the order the templates climb through.
     */
    public enum Opposition {
        /** No pair in a flask more than slightly opposed */
        ALIGNED,
        /** No strongly opposed pair in a flask */
        UNOPPOSED,
        /** At least one composite flask holds a strongly opposed pair */
        ONE_OPPOSED,
        /** Every composite flask holds a strongly opposed pair */
        EACH_OPPOSED
    }

    /**
     * What one stage asks for - how many flasks and how many of them are
     * composite, how many effects a composite holds, its potency budget, the
     * opposition rule, whether something has to be waited for, and the range
     * its score must fall in
     */
    public record Template(
            int count, int composites, int minEffects, int maxEffects,
            int potency, Opposition opposition, boolean waited,
            double floor, double ceiling
    ) {}

    /**
     * A flask as levels into recipes, the shape a generator and a scorer want
     * it in - {@link PotionEffectIngredient} is what the world stores
     */
    public record Flask(Map<PotionEnum, Integer> levels) {
        /**
         * Potency is the sum of levels, so a flask of two effects at levels 2 and 1 has potency 3.
         */
        public int potency() {
            int sum = 0;
            for (int level : this.levels.values()) {
                sum += level;
            }
            return sum;
        }

        public PotionEffectIngredient ingredient() {
            List<PotionEffectIngredient.Requirement> required = new ArrayList<>();
            this.levels.forEach((potion, level) ->
                    required.add(PotionEffectIngredient.need(potion.getEffect(), level))
            );
            return new PotionEffectIngredient(List.copyOf(required));
        }
    }

    private static final List<PotionEnum> EVERYTHING = List.of(PotionEnum.values());

    /*
     * Per stage, the effects its flasks are built around, and below the foils
     * mixed in with them
     */
    private static final List<List<PotionEnum>> THEMES = List.of(
            List.of(PotionEnum.Slow, PotionEnum.Poison, PotionEnum.Weakness,
                    PotionEnum.Blindness, PotionEnum.Dig_Slowdown, PotionEnum.Hunger,
                    PotionEnum.Damage_Resistance, PotionEnum.Damage_Boost),
            List.of(PotionEnum.Invisibility, PotionEnum.Speed, PotionEnum.Night_Vision,
                    PotionEnum.Dig_Speed, PotionEnum.Levitation, PotionEnum.Slow_Falling,
                    PotionEnum.Dolphins_Grace, PotionEnum.Jump, PotionEnum.Water_Breathing),
            List.of(PotionEnum.Glowing, PotionEnum.Fire_Protection, PotionEnum.Harm,
                    PotionEnum.Damage_Boost, PotionEnum.Dig_Speed, PotionEnum.Conduit_Power,
                    PotionEnum.Bad_Omen, PotionEnum.Saturation, PotionEnum.Speed,
                    PotionEnum.Night_Vision, PotionEnum.Luck),
            List.of(PotionEnum.Regeneration, PotionEnum.Health_Boost, PotionEnum.Absorption,
                    PotionEnum.Saturation, PotionEnum.Healing, PotionEnum.Damage_Boost,
                    PotionEnum.Wither, PotionEnum.Damage_Resistance, PotionEnum.Fire_Protection,
                    PotionEnum.Speed, PotionEnum.Jump, PotionEnum.Night_Vision, PotionEnum.Luck),
            // The last stage draws on every effect
            EVERYTHING
    );

    private static final List<List<PotionEnum>> FOILS = List.of(
            List.of(PotionEnum.Speed, PotionEnum.Healing, PotionEnum.Night_Vision,
                    PotionEnum.Dig_Speed),
            List.of(PotionEnum.Slow, PotionEnum.Darkness, PotionEnum.Weakness,
                    PotionEnum.Dig_Slowdown, PotionEnum.Fire_Protection),
            List.of(PotionEnum.Water_Breathing, PotionEnum.Slow, PotionEnum.Dolphins_Grace,
                    PotionEnum.Absorption, PotionEnum.Slow_Falling, PotionEnum.Weakness,
                    PotionEnum.Dig_Slowdown, PotionEnum.Hunger, PotionEnum.Darkness),
            List.of(PotionEnum.Poison, PotionEnum.Hunger, PotionEnum.Weakness,
                    PotionEnum.Harm, PotionEnum.Blindness, PotionEnum.Darkness,
                    PotionEnum.Slow, PotionEnum.Dig_Slowdown, PotionEnum.Confusion,
                    PotionEnum.Glowing),
            EVERYTHING
    );

    // One template per stage, each asking for more than the one before it
    public static final List<Template> TEMPLATES = List.of(
            new Template(5, 1, 2, 2, 3, Opposition.ALIGNED, false, 0, 28),
            new Template(7, 2, 2, 2, 4, Opposition.UNOPPOSED, false, 36, 52),
            new Template(9, 3, 2, 3, 5, Opposition.ONE_OPPOSED, false, 56, 80),
            new Template(11, 4, 3, 3, 5, Opposition.EACH_OPPOSED, false, 85, 108),
            new Template(12, 4, 3, 5, 5, Opposition.EACH_OPPOSED, true, 112, 160)
    );

    private GreatWorkGenerator() {}

    /**
     * The whole Opus for a seed, every stage scoring above the stage before it
     */
    public static List<MagnumOpus.Stage> generate(long seed) {
        List<MagnumOpus.Stage> stages = new ArrayList<>();
        double previous = -1.0;

        for (int index = 0; index < MagnumOpus.CLASSIC.size(); index++) {
            MagnumOpus.Stage classic = MagnumOpus.CLASSIC.get(index);
            List<Flask> chosen = null;

            // Each try seeds its own Random from the stage and try number, so the same seed always
            // lands on the same stage without depending on earlier draws.
            for (int attempt = 0; attempt < ATTEMPTS && chosen == null; attempt++) {
                Random random = new Random(mix(seed, index, attempt));
                List<Flask> flasks = stage(index, TEMPLATES.get(index).count(), random);
                // A null draw or a score outside the range simply moves on to the next try.
                if (flasks != null && fits(TEMPLATES.get(index), score(flasks), previous, attempt)) {
                    // The first draw that fits is kept
                    chosen = flasks;
                }
            }

            // A classic stage leaves previous untouched, so the next stage only has to beat the
            // last generated one.
            if (chosen == null) {
                // No draw fit - the classic stage stays
                stages.add(classic);
                continue;
            }

            // Only a kept stage raises the bar the next stage must score above.
            previous = score(chosen);
            List<PotionEffectIngredient> potions = new ArrayList<>();
            chosen.forEach(flask -> potions.add(flask.ingredient()));
            // Result and link to the previous stage always come from the classic stage; only the
            // flasks asked for change.
            stages.add(new MagnumOpus.Stage(classic.result(), classic.previous(), List.copyOf(potions)));
        }

        return List.copyOf(stages);
    }

    /** Whether {@code score} beats the previous stage and lies in this template's range, the floor dropped for the later tries */
    private static boolean fits(Template template, double score, double previous, int attempt) {
        // Equal to the previous score also fails, so kept stages rise strictly.
        if (score <= previous) {
            return false;
        }
        // The first half of the tries must land inside the range, the rest
        // only under its ceiling
        if (attempt < ATTEMPTS / 2) {
            // With ATTEMPTS at 600, tries 0 to 299 need floor and ceiling and tries 300 to 599
            // only the ceiling and beating the previous stage.
            return score >= template.floor() && score <= template.ceiling();
        }
        return score <= template.ceiling();
    }

    /** A different seed per stage and per try */
    static long mix(long seed, int stage, int attempt) {
        // Stage is shifted to bit 40 and the try multiplied by an odd constant, so neighbouring
        // stages and tries start from far apart values before mixing.
        long value = seed ^ SALT ^ ((long) stage << 40) ^ (attempt * -7046029254386353131L);
        // Alternating xor-shifts and odd multiplies spread every input bit across all 64 bits of
        // the result.
        value ^= value >>> 33;
        value *= -49064778989728563L;
        value ^= value >>> 33;
        value *= -4265267296055464877L;
        value ^= value >>> 33;
        return value;
    }

    /**
     * One stage's flasks, or {@code null} if this draw could not make them
     */
    private static @Nullable List<Flask> stage(int index, int count, Random random) {
        Template template = TEMPLATES.get(index);
        // The configuration can lower the budget but never raise it above the template's.
        int potency = Math.min(template.potency(), Configuration.maxPotency());
        // No more composite flasks than the stage has flasks
        int composites = Math.min(template.composites(), count);

        // Themes and foils are filtered first, so effects this world cannot brew are never drawn.
        List<PotionEnum> theme = usable(THEMES.get(index), 1);
        List<PotionEnum> canvas = new ArrayList<>(theme);
        for (PotionEnum foil : usable(FOILS.get(index), 1)) {
            if (!canvas.contains(foil)) {
                canvas.add(foil);
            }
        }

        List<Flask> flasks = new ArrayList<>();
        Set<PotionEnum> used = EnumSet.noneOf(PotionEnum.class);
        boolean anyOpposed = false;

        for (int flask = 0; flask < composites; flask++) {
            // A size between minEffects and maxEffects inclusive; with 3 and 5 it is 3, 4 or 5.
            int size = template.minEffects() + random.nextInt(template.maxEffects() - template.minEffects() + 1);
            // A flask does not take more effects than it has potency
            size = Math.min(size, potency);
            if (size < 2) {
                // Too little potency for a composite flask
                return null;
            }

            // The first effect comes from the still unused theme, the rest from unused theme and
            // foils, so no effect repeats across flasks.
            Flask made = composite(free(theme, used), free(canvas, used), size, potency, random);
            if (made == null) {
                return null;
            }

            // A single pair is enough to count a flask as opposed, since only the strongest pair
            // is measured.
            double opposition = strongestOpposition(made.levels().keySet());
            switch (template.opposition()) {
                case ALIGNED -> {
                    if (opposition > SIDE_BY_SIDE) {
                        return null;
                    }
                }
                case UNOPPOSED -> {
                    if (opposition >= OPPOSED) {
                        return null;
                    }
                }
                case EACH_OPPOSED -> {
                    if (opposition < OPPOSED) {
                        return null;
                    }
                }
                // This rule is checked per stage below rather than per flask.
                case ONE_OPPOSED -> {}
            }
            if (opposition >= OPPOSED) {
                anyOpposed = true;
            }

            flasks.add(made);
            used.addAll(made.levels().keySet());
        }

        if (template.opposition() == Opposition.ONE_OPPOSED && !anyOpposed) {
            // The stage needs at least one opposed flask
            return null;
        }

        // The rest of the flasks are single effects, theme first and then foils
        List<PotionEnum> singles = free(usable(theme, TOP_LEVEL), used);
        Collections.shuffle(singles, random);
        List<PotionEnum> more = free(usable(FOILS.get(index), TOP_LEVEL), used);
        // Removing overlap stops a theme effect appearing twice in the order the loop walks.
        more.removeAll(singles);
        Collections.shuffle(more, random);
        singles.addAll(more);

        for (PotionEnum potion : singles) {
            if (flasks.size() >= count) {
                break;
            }
            // A single effect asks for the highest level it and the configuration allow
            int level = Math.min(TOP_LEVEL, Math.min(potion.getMaxStrength() + 1, Configuration.maxPotency()));
            Map<PotionEnum, Integer> levels = new TreeMap<>(PotionEnum::compareTo);
            levels.put(potion, level);
            Flask flask = new Flask(levels);
            // used.add fails on a repeat, and an invalid flask is skipped rather than ending the
            // draw.
            if (used.add(potion) && valid(flask)) {
                flasks.add(flask);
            }
        }

        // Too few usable effects leave the stage short, which rejects the whole draw.
        if (flasks.size() != count) {
            return null;
        }
        // A stage marked as waited must hold something that has to be waited for
        if (template.waited() && !waits(flasks)) {
            return null;
        }
        return flasks;
    }

    /** A flask of {@code size} effects from one theme and the foils against it, with leftover potency spent on random effects */
    private static @Nullable Flask composite(List<PotionEnum> theme, List<PotionEnum> canvas, int size, int potency, Random random) {
        // Theme may be empty once earlier flasks used it up.
        if (theme.isEmpty()) {
            return null;
        }

        // The first effect comes from the theme, the rest from the whole pool
        Set<PotionEnum> chosen = new LinkedHashSet<>();
        chosen.add(theme.get(random.nextInt(theme.size())));
        List<PotionEnum> remaining = new ArrayList<>(canvas);
        // Removing the theme pick keeps it from being drawn a second time.
        remaining.removeAll(chosen);
        while (chosen.size() < size && !remaining.isEmpty()) {
            chosen.add(remaining.remove(random.nextInt(remaining.size())));
        }
        if (chosen.size() < size) {
            return null;
        }

        Map<PotionEnum, Integer> levels = new TreeMap<>(PotionEnum::compareTo);
        for (PotionEnum effect : chosen) {
            levels.put(effect, 1);
        }
        // Spare potency raises random effects, each no higher than it can go
        int spare = potency - size;
        List<PotionEnum> order = new ArrayList<>(chosen);
        while (spare > 0) {
            List<PotionEnum> open = new ArrayList<>();
            for (PotionEnum effect : order) {
                // The cap is min(3, max strength plus one), so a raise never exceeds what valid()
                // allows.
                if (levels.get(effect) < Math.min(TOP_LEVEL, effect.getMaxStrength() + 1)) {
                    open.add(effect);
                }
            }
            // Leftover spare is dropped once every effect is capped, so a flask can come out below
            // its budget.
            if (open.isEmpty()) {
                break;
            }
            PotionEnum raised = open.get(random.nextInt(open.size()));
            levels.put(raised, levels.get(raised) + 1);
            spare--;
        }

        Flask flask = new Flask(levels);
        return valid(flask) ? flask : null;
    }

    private static List<PotionEnum> free(List<PotionEnum> from, Set<PotionEnum> used) {
        List<PotionEnum> remaining = new ArrayList<>(from);
        remaining.removeAll(used);
        return remaining;
    }

    /** Whatever of the list can be made at all and at that strength */
    private static List<PotionEnum> usable(List<PotionEnum> from, int level) {
        List<PotionEnum> kept = new ArrayList<>();
        for (PotionEnum effect : from) {
            if (effect.getEffect() != null && (effect.getMaxStrength() + 1) >= level && brewable(List.of(effect))) {
                kept.add(effect);
            }
        }
        return kept;
    }

    /** Whether players can be allowed to create this flask at all */
    public static boolean valid(Flask flask) {
        if (flask.levels().isEmpty() || flask.potency() > Configuration.maxPotency()) {
            return false;
        }

        for (Map.Entry<PotionEnum, Integer> entry : flask.levels().entrySet()) {
            int level = entry.getValue();
            // Levels run from 1 to max strength plus one, the same scale the amplifier plus one
            // gives in flasks().
            if (level < 1 || level > entry.getKey().getMaxStrength() + 1) {
                return false;
            }
        }

        if (!brewable(flask.levels().keySet())) {
            return false;
        }

        // At most one biome requirement, and never both above and below
        Set<Object> centres = new HashSet<>();
        boolean above = false;
        boolean below = false;
        for (Map.Entry<PotionEnum, Integer> entry : flask.levels().entrySet()) {
            for (WorldEffects.Condition condition : conditions(entry.getKey(), entry.getValue())) {
                switch (condition.rule()) {
                    case BIOME -> centres.add(List.of(condition.biomes(), condition.tags()));
                    case ABOVE -> above = true;
                    case BELOW -> below = true;
                    default -> {}
                }
            }
        }
        return centres.size() <= 1 && !(above && below);
    }

    /** Whether a single brew base allows all of these effects */
    private static boolean brewable(Collection<PotionEnum> effects) {
        // All effects must fit one base; allowed by different bases separately is not enough.
        for (BrewBase base : BrewBases.values()) {
            boolean held = true;
            for (PotionEnum effect : effects) {
                if (!base.allows(effect)) {
                    held = false;
                    break;
                }
            }
            if (held) {
                return true;
            }
        }
        return false;
    }

    /** Every condition an effect needs at this level - its wake and each level's requirement up to it */
    public static List<WorldEffects.Condition> conditions(PotionEnum aspect, int level) {
        List<WorldEffects.Condition> all = new ArrayList<>();
        WorldEffects.Rules rules = WorldEffects.rules(aspect);
        if (rules == null) {
            return all;
        }
        if (rules.wake() != null) {
            all.addAll(rules.wake().conditions());
        }
        rules.levels().forEach((at, requirement) -> {
            // Requirements are cumulative, so level 3 gathers those at levels 1, 2 and 3.
            if (at <= level) {
                all.addAll(requirement.conditions());
            }
        });
        return all;
    }

    private static boolean waited(WorldEffects.Condition condition) {
        return switch (condition.rule()) {
            // Place conditions can be met by moving; everything else counts as waited for.
            case BIOME, ABOVE, BELOW -> false;
            default -> true;
        };
    }

    /** Whether any flask needs a condition that has to be waited for */
    private static boolean waits(List<Flask> flasks) {
        for (Flask flask : flasks) {
            for (Map.Entry<PotionEnum, Integer> entry : flask.levels().entrySet()) {
                for (WorldEffects.Condition condition : conditions(entry.getKey(), entry.getValue())) {
                    if (waited(condition)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** How opposed two effects' alignments are - one when opposite, minus one when the same, zero when either has none */
    public static double opposition(PotionEnum a, PotionEnum b) {
        // Primary and secondary alignments are summed into one vector per effect.
        int ax = a.getPrimaryAlignment().getX() + a.getSecondaryAlignment().getX();
        int ay = a.getPrimaryAlignment().getY() + a.getSecondaryAlignment().getY();
        int bx = b.getPrimaryAlignment().getX() + b.getSecondaryAlignment().getX();
        int by = b.getPrimaryAlignment().getY() + b.getSecondaryAlignment().getY();
        double lengths = Math.sqrt((double) ax * ax + (double) ay * ay) * Math.sqrt((double) bx * bx + (double) by * by);
        if (lengths == 0.0) {
            return 0.0;
        }
        // Negative cosine of the two vectors, so opposite directions give 1 and same directions
        // give -1.
        return -(ax * bx + ay * by) / lengths;
    }

    private static double strongestOpposition(Collection<PotionEnum> effects) {
        List<PotionEnum> list = new ArrayList<>(effects);
        // Starting at -1 keeps a flask with one effect, which has no pairs, as fully aligned.
        double strongest = -1.0;
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                strongest = Math.max(strongest, opposition(list.get(i), list.get(j)));
            }
        }
        return strongest;
    }

    /**
     * How hard a flask is to make, from its potency, its number of effects,
     * their opposition, their rarity and the conditions they need
     */
    public static double score(Flask flask) {
        List<PotionEnum> effects = new ArrayList<>(flask.levels().keySet());
        // One level and one effect score 1; two effects at levels 2 and 1 start at 3 plus 2,
        // before opposition and conditions.
        double score = flask.potency() + 2.0 * (effects.size() - 1);
        for (int i = 0; i < effects.size(); i++) {
            for (int j = i + 1; j < effects.size(); j++) {
                // Only opposed pairs add; aligned pairs never lower the score.
                score += 3.0 * Math.max(0, opposition(effects.get(i), effects.get(j)));
            }
        }
        for (Map.Entry<PotionEnum, Integer> entry : flask.levels().entrySet()) {
            // Rarity adds half a point per rank of its ordinal.
            score += 0.5 * entry.getKey().getRarity().ordinal();
            for (WorldEffects.Condition condition : conditions(entry.getKey(), entry.getValue())) {
                // Conditions that have to be waited for count more than place ones
                score += waited(condition) ? 3.0 : 1.0;
            }
        }
        return score;
    }

    public static double score(List<Flask> flasks) {
        double total = 0;
        for (Flask flask : flasks) {
            total += score(flask);
        }
        return total;
    }

    /** A stage's flasks lifted back out of the ingredients it asks for, for scoring one the world already holds */
    public static List<Flask> flasks(MagnumOpus.Stage stage) {
        List<Flask> flasks = new ArrayList<>();
        for (PotionEffectIngredient potion : stage.potions()) {
            Map<PotionEnum, Integer> levels = new TreeMap<>(PotionEnum::compareTo);
            for (PotionEffectIngredient.Requirement requirement : potion.required()) {
                PotionEnum recipe = RecipeDiscovery.byEffect(requirement.effect());
                // Effects without a recipe are dropped, so a lifted flask may score lower than the
                // stage it came from.
                if (recipe != null) {
                    levels.put(recipe, requirement.amplifier() + 1);
                }
            }
            flasks.add(new Flask(levels));
        }
        return flasks;
    }
}
