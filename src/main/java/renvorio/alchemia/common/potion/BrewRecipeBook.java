package renvorio.alchemia.common.potion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import renvorio.alchemia.registration.registers.DataComponentRegistry;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

/**
 * The recipe book: reads, writes, renames and annotates what a guide holds.
 * Static helpers only — the guide is a plain item whose writable state lives in data components.
 */
public class BrewRecipeBook {

    /** Pages a guide starts with; it can be bound up to {@link #MAX_PAGES}. */
    public static final int STARTING_PAGES = 6;
    /** The most pages a guide can be bound to. */
    public static final int MAX_PAGES = 64;

    /** The result of trying to record a brew in a book. */
    public enum Recorded {
        /** Nothing was written. */
        NONE,
        /** Something went in. */
        WRITTEN,
        /** Already in this book, recorded pages untouched. */
        DUPLICATE,
        /** The book's recorded pages are all taken. */
        NO_PAGES
    }

    // ====================== Reading ======================

    /** The recipes a guide holds, or none. */
    public static List<BrewRecipe> recipes(ItemStack guide) {
        return guide.getOrDefault(DataComponentRegistry.BREW_RECIPES.get(), List.of());
    }

    /** Pages the guide renders: what it was bound with, never below what it holds. */
    public static int pages(ItemStack guide) {
        Integer bound = guide.get(DataComponentRegistry.GUIDE_PAGES.get());
        // A missing bound means an unbound guide, which counts as 6 pages. A guide holding more
        // recipes than its bound shows every recipe, e.g. bound 6 with 9 recipes renders 9 pages.
        return Math.max(bound == null ? STARTING_PAGES : bound, recipes(guide).size());
    }

    /** Blank pages left to hand out. */
    public static int freePages(ItemStack guide) {
        return Math.max(0, pages(guide) - recipes(guide).size());
    }

    /**
     * Bind {@code added} pages into a guide. Only grows. Clamps to {@link #MAX_PAGES}.
     *
     * @return how many pages were actually bound
     */
    public static int bindPages(ItemStack guide, int added) {
        int pages = pages(guide);
        // Can be negative when a guide already renders more than 64 pages because it holds that
        // many recipes. The clamp on the next line then grants 0.
        int room = MAX_PAGES - pages;
        // Negative or zero requests grant nothing, e.g. 60 pages plus 10 requested grants 4.
        int granted = Math.max(0, Math.min(added, room));
        if (granted > 0) {
            guide.set(DataComponentRegistry.GUIDE_PAGES.get(), pages + granted);
        }
        return granted;
    }

    /** Find a recipe by id within a guide, or null. */
    public static BrewRecipe find(ItemStack guide, String id) {
        for (BrewRecipe recipe : recipes(guide)) {
            if (recipe.id().equals(id)) return recipe;
        }
        return null;
    }

    /** True if the guide already records a recipe matching this brewed mix, or one carrying its id. */
    public static boolean holds(ItemStack guide, BrewRecipe brewed) {
        for (BrewRecipe recipe : recipes(guide)) {
            // Matching either the id or the mix counts as held, so a renamed copy of the same brew
            // is still a duplicate.
            if (recipe.id().equals(brewed.id()) || recipe.matches(brewed)) return true;
        }
        return false;
    }

    /** The id of the recipe the player has selected to brew, or null. */
    public static String selected(ItemStack guide) {
        return guide.get(DataComponentRegistry.SELECTED_RECIPE.get());
    }

    /** The recipe itself the player has selected to brew, or null if none is selected. */
    public static BrewRecipe selectedRecipe(ItemStack guide) {
        String id = selected(guide);
        return id == null ? null : find(guide, id);
    }

    /**
     * Records a selection. {@code null} — or an id the guide no longer holds — clears it
     * (deleting a recipe through {@link #forget} already does, too).
     */
    public static void select(ItemStack guide, String id) {
        // A selection is only ever stored for an id the guide holds at that moment.
        if (id == null || find(guide, id) == null) {
            guide.remove(DataComponentRegistry.SELECTED_RECIPE.get());
        } else {
            guide.set(DataComponentRegistry.SELECTED_RECIPE.get(), id);
        }
    }

    // ====================== Writing ======================

    /** Drop a recipe from the guide. Does not give its page back. */
    public static void forget(ItemStack guide, String id) {
        int pages = pages(guide);
        List<BrewRecipe> kept = new ArrayList<>(recipes(guide));
        // An id the guide doesn't hold leaves the guide, its page bound and its selection
        // untouched.
        if (!kept.removeIf(recipe -> recipe.id().equals(id))) return;

        // Writing the current count pins the page total, so removing a recipe leaves that page as
        // a blank page instead of shrinking the guide. For example, 6 bound pages holding 8
        // recipes store 8; after forgetting one, 7 are held and 1 page is free.
        guide.set(DataComponentRegistry.GUIDE_PAGES.get(), pages); // preserve the page bound
        if (kept.isEmpty()) {
            guide.remove(DataComponentRegistry.BREW_RECIPES.get()); // leaves no empty list behind
        } else {
            guide.set(DataComponentRegistry.BREW_RECIPES.get(), List.copyOf(kept));
        }
        // Reads the selection after the recipes are rewritten. Clearing it only when it named the
        // dropped recipe keeps any other selection.
        if (id.equals(selected(guide))) guide.remove(DataComponentRegistry.SELECTED_RECIPE.get());
    }

    /**
     * Renames a recorded recipe. The id is not touched.
     *
     * @return whether anything changed
     */
    public static boolean rename(ItemStack guide, String id, String name) {
        List<BrewRecipe> all = new ArrayList<>(recipes(guide));
        for (int i = 0; i < all.size(); i++) {
            BrewRecipe recipe = all.get(i);
            if (!recipe.id().equals(id)) continue;
            String trimmed = name.trim();
            // Only the trimmed name is compared, so a rename that differs only in surrounding
            // whitespace changes nothing.
            if (trimmed.equals(recipe.name())) return false;
            all.set(i, recipe.withName(trimmed));
            guide.set(DataComponentRegistry.BREW_RECIPES.get(), List.copyOf(all));
            return true;
        }
        return false;
    }

    /**
     * Rewrites a recorded recipe's notes. Stored verbatim.
     *
     * @return whether anything changed
     */
    public static boolean annotate(ItemStack guide, String id, String notes) {
        List<BrewRecipe> all = new ArrayList<>(recipes(guide));
        for (int i = 0; i < all.size(); i++) {
            BrewRecipe recipe = all.get(i);
            if (!recipe.id().equals(id)) continue;
            if (recipe.notes().equals(notes)) return false;
            all.set(i, recipe.withNotes(notes));
            guide.set(DataComponentRegistry.BREW_RECIPES.get(), List.copyOf(all));
            return true;
        }
        return false;
    }

    // ====================== Ingredient notes ======================

    /**
     * The guide's notes on ingredients — independent of any recipe, keyed by ingredient.
     */
    public static Map<String, String> ingredientNotes(ItemStack guide) {
        return guide.getOrDefault(DataComponentRegistry.INGREDIENT_NOTES.get(), Map.of());
    }

    /**
     * Writes an ingredient note; blank erases it.
     *
     * @return whether anything changed
     */
    public static boolean annotateIngredient(ItemStack guide, String key, String notes) {
        // The sorted copy keeps edits off the stored map; the result is stored as an immutable
        // copy.
        Map<String, String> all = new TreeMap<>(ingredientNotes(guide));
        String trimmed = notes.strip();
        // A missing key counts as an empty note, so erasing a note that isn't there reports no
        // change.
        if (trimmed.equals(all.getOrDefault(key, ""))) return false;
        if (trimmed.isEmpty()) {
            all.remove(key);
        } else {
            all.put(key, trimmed);
        }
        guide.set(DataComponentRegistry.INGREDIENT_NOTES.get(), Map.copyOf(all));
        return true;
    }

    /**
     * Writes a recipe into a guide, or reports why it can't.
     */
    public static Recorded write(ItemStack guide, BrewRecipe brewed) {
        // The duplicate check comes first, so a full guide that already holds the brew reports
        // DUPLICATE, not NO_PAGES.
        if (holds(guide, brewed)) return Recorded.DUPLICATE;
        if (freePages(guide) <= 0) return Recorded.NO_PAGES;
        int pages = pages(guide);
        List<BrewRecipe> kept = new ArrayList<>(recipes(guide));
        kept.add(brewed);
        // Pins the current page total before adding, so the stored bound never falls below the
        // recipe count, even when the guide had no bound yet.
        guide.set(DataComponentRegistry.GUIDE_PAGES.get(), pages);
        guide.set(DataComponentRegistry.BREW_RECIPES.get(), List.copyOf(kept));
        return Recorded.WRITTEN;
    }

    /**
     * The recipe a brewing attempt produced: the bottles' known effects, the ingredients and the
     * steps taken. Null when there were no ingredients or no known effects.
     */
    public static BrewRecipe brewed(BrewBase base, Collection<MobEffectInstance> effects,
                                    List<String> ingredients, List<String> steps, String name) {
        if (ingredients.isEmpty()) return null;

        List<BrewRecipe.BrewEffect> named = new ArrayList<>();
        for (MobEffectInstance effect : effects) {
            PotionEnum known = RecipeDiscovery.byEffect(effect.getEffect());
            // Effects with no known potion are dropped. The stored level is the amplifier plus
            // one, e.g. amplifier 0 is level 1.
            if (known != null) named.add(new BrewRecipe.BrewEffect(known.name(), effect.getAmplifier() + 1));
        }
        if (named.isEmpty()) return null;
        // Sorting puts the same effects in the same order whatever order the bottle listed them
        // in.
        named.sort(Comparator.comparing(BrewRecipe.BrewEffect::recipe)); // effect order doesn't matter

        return BrewRecipe.create(name, base, List.copyOf(named), List.copyOf(ingredients), List.copyOf(steps));
    }

    /**
     * Offers a brew to every guide given. {@link Recorded#WRITTEN} if any guide took it, otherwise
     * {@link Recorded#NO_PAGES} if any guide was full, otherwise the first guide's result;
     * {@link Recorded#NONE} when there was nothing brewed or no guide at all.
     */
    public static Recorded record(Iterable<ItemStack> books, BrewRecipe brew) {
        if (brew == null) return Recorded.NONE;
        Recorded result = Recorded.NONE;
        for (ItemStack book : books) {
            Recorded sub = write(book, brew);
            // WRITTEN always wins. NO_PAGES overrides anything but WRITTEN. Any other result is
            // kept only if it comes first, so DUPLICATE or NONE from later guides never replaces
            // an earlier answer.
            if (sub == Recorded.WRITTEN) result = sub;
            else if (sub == Recorded.NO_PAGES && result != Recorded.WRITTEN) result = sub;
            else if (result == Recorded.NONE) result = sub;
        }
        return result;
    }
}
