package renvorio.alchemia.common.guide;

import java.util.List;
import java.util.Map;

import renvorio.alchemia.common.items.ItemIngredient;
import renvorio.alchemia.common.potion.BrewRecipe;
import renvorio.alchemia.common.potion.BrewRecipeBook;
import renvorio.alchemia.common.potion.Imbuements;
import renvorio.alchemia.common.potion.IngredientDiscovery;
import renvorio.alchemia.common.potion.RecipeDiscovery;
import renvorio.alchemia.common.potion.WorldEffects;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * What two Codices can do when they meet, and how complete a Codex is.
 *
 * <p>Completion counts known effects, found ingredients and Magnum Opus stages over their
 * totals.</p>
 */
public final class GuideResearch {

    private GuideResearch() {
    }

    /**
     * What copying one Codex into another taught it: discoveries, recipe pages written, and
     * recipe pages skipped for lack of room.
     */
    public record Shared(int discoveries, int recipes, int skipped) {

        public Shared plus(Shared other) {
            return new Shared(discoveries + other.discoveries, recipes + other.recipes,
                    skipped + other.skipped);
        }

        public boolean any() {
            return discoveries > 0 || recipes > 0;
        }
    }

    /**
     * Each Codex takes everything the other has already learned.
     */
    public static Shared exchange(ItemStack a, ItemStack b) {
        // Copies b into a first, then a into b, so b also receives what a just gained from b; the
        // totals add both directions.
        return copy(b, a).plus(copy(a, b));
    }

    /**
     * Write everything {@code source} knows into {@code target}.
     *
     * <p>Nothing is taken away from {@code source}.</p>
     */
    public static Shared copy(ItemStack source, ItemStack target) {
        // Counted before copying, so the difference is only what this copy added.
        int before = discoveries(target);

        RecipeDiscovery.learn(List.of(target), RecipeDiscovery.stored(source));
        IngredientDiscovery.learnKeys(target, IngredientDiscovery.stored(source));
        WorldEffects.learnNotes(target, WorldEffects.notesIn(source));
        GreatWork.learn(target, GreatWork.stored(source));

        int discoveries = discoveries(target) - before;

        // Ingredient notes the target lacks count as discoveries too.
        Map<String, String> theirs = BrewRecipeBook.ingredientNotes(source);
        Map<String, String> ours = BrewRecipeBook.ingredientNotes(target);

        for (var note : theirs.entrySet()) {
            // A note the target already has is not overwritten by the source's.
            if (ours.containsKey(note.getKey())) continue;
            // Only notes the book reports as written count.
            if (BrewRecipeBook.annotateIngredient(target, note.getKey(), note.getValue())) discoveries++;
        }

        int recipes = 0;
        int skipped = 0;

        for (BrewRecipe recipe : BrewRecipeBook.recipes(source)) {
            // Pages that fail for lack of room are counted as skipped; other results count as
            // neither.
            switch (BrewRecipeBook.write(target, recipe)) {
                case WRITTEN -> recipes++;
                case NO_PAGES -> skipped++;
                default -> {
                    // Other results are not counted.
                }
            }
        }

        return new Shared(discoveries, recipes, skipped);
    }

    /**
     * The number of entries this Codex has stored across all its discovery lists.
     */
    private static int discoveries(ItemStack guide) {
        // Raw stored sizes, so names that no longer resolve still count here.
        return RecipeDiscovery.stored(guide).size()
                + IngredientDiscovery.stored(guide).size()
                + WorldEffects.notesIn(guide).size()
                + GreatWork.stored(guide).size();
    }

    public static int secrets(ItemStack guide) {
        return RecipeDiscovery.knownTo(guide).size() + WorldEffects.notesIn(guide).size();
    }

    public static int completion(ItemStack guide) {
        // Every found item weighs the same, whatever list it comes from.
        int total = RecipeDiscovery.total() + IngredientDiscovery.totalAll() + GreatWork.total();
        int found = RecipeDiscovery.knownTo(guide).size() + IngredientDiscovery.found(guide)
                + GreatWork.known(guide);

        // Integer percentage rounded down, for example 7 found of 30 gives 23; an empty total
        // gives 0 rather than dividing by zero.
        return total == 0 ? 0 : found * 100 / total;
    }

    public static final int THIN = 0;
    public static final int NORMAL = 1;
    public static final int THICK = 2;
    public static final int BURSTING = 3;
    public static final int COMPLETE = 4;

    /**
     * Thickness levels run 0 to MAX_THICKNESS.
     */
    public static final int MAX_THICKNESS = COMPLETE;
    public static final int MAX_TABS = 4;

    /**
     * The thickness level {@link #completion} corresponds to.
     */
    public static int thickness(ItemStack guide) {
        int percentage = completion(guide);
        // Thresholds are checked from highest down, so 50 gives THICK and 15 gives THIN.
        if (percentage >= 100) {
            return COMPLETE;
        }
        if (percentage >= 76) {
            return BURSTING;
        }
        if (percentage >= 43) {
            return THICK;
        }
        if (percentage >= 16) {
            return NORMAL;
        }
        return THIN;
    }

    /**
     * Secret counts at which another tab is shown.
     */
    private static final int[] TAB_STEPS = {1, 5, 12, 24};

    public static int tabs(ItemStack guide) {
        // Counts how many thresholds are reached: 0 secrets give 0 tabs, 6 give 2, 24 or more give
        // MAX_TABS.
        return step(secrets(guide), TAB_STEPS);
    }

    private static int step(int value, int[] on) {
        int shown = 0;
        for (int threshold : on) {
            if (value >= threshold) shown++;
        }
        return shown;
    }

    /** Whether any recipe page the guide holds brews this effect. */
    public static boolean linksEffect(ItemStack guide, String effect) {
        for (BrewRecipe recipe : BrewRecipeBook.recipes(guide)) {
            for (BrewRecipe.BrewEffect wanted : recipe.effects()) {
                // Compared against the effect's recipe name.
                if (wanted.recipe().equals(effect)) return true;
            }
        }
        return false;
    }

    /**
     * Whether any recipe page the guide holds uses this vanilla reagent.
     *
     * <p>Redstone {@code *}, gunpowder {@code ^}, glowstone {@code #}, imbuement attuners, and
     * anything a recipe asks for by item count.</p>
     */
    public static boolean linksReagent(ItemStack guide, String key) {
        Item reagent = IngredientDiscovery.reagentByKey(key);
        // A key that names no reagent matches nothing.
        if (reagent == null) {
            return false;
        }

        for (BrewRecipe recipe : BrewRecipeBook.recipes(guide)) {
            for (ItemStack ingredient : recipe.resolve()) {
                // Matched by item identity, not by stack count or components.
                if (ingredient.getItem() == reagent) return true;
            }

            // Step marks are matched only against their own vanilla reagent.
            if (reagent == Items.REDSTONE && recipe.steps().contains("*")) return true;
            if (reagent == Items.GUNPOWDER && recipe.steps().contains("^")) return true;
            if (reagent == Items.GLOWSTONE_DUST && recipe.steps().contains("#")) return true;

            for (Imbuements.Attuner attuner : Imbuements.of(recipe)) {
                if (attuner.item() == reagent) return true;
            }
        }

        return false;
    }

    /** Whether any recipe page the guide holds calls for this ingredient. */
    public static boolean linksIngredient(ItemStack guide, String name) {
        for (BrewRecipe recipe : BrewRecipeBook.recipes(guide)) {
            for (String ingredient : recipe.ingredients()) {
                ItemStack stack = BrewRecipe.stackFor(ingredient);
                // Ingredients whose stacks are not alchemy ingredients are ignored.
                if (stack.getItem() instanceof ItemIngredient item
                        && item.getIngredient().name().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
