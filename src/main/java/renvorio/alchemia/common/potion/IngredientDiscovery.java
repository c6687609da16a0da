package renvorio.alchemia.common.potion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import renvorio.alchemia.common.items.ItemIngredient;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.DataComponentRegistry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Which ingredients and vanilla reagents a guide has found.
 *
 * <p>Both kinds share one stored list: an ingredient by its {@link Ingredients} constant name, a
 * reagent by its item id, e.g. {@code minecraft:redstone}.</p>
 */
public final class IngredientDiscovery {

    /**
     * Holds only static helpers, so it is never constructed.
     */
    private IngredientDiscovery() {
    }

    /**
     * The ingredient of that constant name, or null for any key that names none.
     */
    public static @Nullable Ingredients byName(String key) {
        // Enum.valueOf throws NullPointerException for a null key, which this catch does not turn
        // into null, so callers must pass a non-null key.
        try {
            return Ingredients.valueOf(key);
        } catch (IllegalArgumentException unknown) {
            return null;
        }
    }

    /**
     * The reagent item the key names, or null when the key names no reagent.
     */
    public static @Nullable Item reagentByKey(String key) {
        // Ingredient names are not valid ids, so they read as no reagent here.
        Identifier id = Identifier.tryParse(key);
        // tryParse gives null for a string that is not a valid identifier, e.g. an ingredient
        // constant name with capitals.
        if (id == null) {
            return null;
        }
        // Whatever item the registry returns for the id, only one that passes isReagent is given
        // back.
        Item item = BuiltInRegistries.ITEM.getValue(id);
        return item != null && isReagent(new ItemStack(item)) ? item : null;
    }

    /**
     * Whether the stack is a vanilla reagent: a drift reagent, lure or direct, a modifier, or an
     * imbuement attuner.
     */
    public static boolean isReagent(ItemStack stack) {
        // An empty stack never counts as a reagent, even when its item would.
        if (stack.isEmpty()) {
            return false;
        }
        Item item = stack.getItem();
        return VanillaIngredients.drifts().containsKey(item)
                || VanillaIngredients.MODIFIERS.contains(item)
                || Imbuements.isAttuner(stack);
    }

    /**
     * The discovery key of a stack: the ingredient name for an ingredient, the item id for a
     * reagent, and null for anything else.
     */
    public static @Nullable String keyOf(ItemStack stack) {
        // Ingredients are checked first, so an ingredient item always yields its constant name and
        // never its item id.
        if (stack.getItem() instanceof ItemIngredient ingredient) {
            return ingredient.getIngredient().name();
        }
        if (isReagent(stack)) {
            return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        }
        return null;
    }

    /**
     * The keys stored in the guide, unresolved; keys that no longer resolve are kept.
     */
    public static List<String> stored(ItemStack guide) {
        return guide.getOrDefault(DataComponentRegistry.DISCOVERED_INGREDIENTS.get(), List.of());
    }

    /**
     * An exact string match on stored keys, so it also finds stored keys that no longer resolve.
     */
    public static boolean knows(ItemStack guide, String key) {
        return stored(guide).contains(key);
    }

    /**
     * Writes the keys the guide lacks into it; keys that name neither an ingredient nor a
     * reagent are skipped.
     *
     * @return how many keys were added, so above zero means the guide changed
     */
    public static int learnKeys(ItemStack guide, Collection<String> keys) {
        // A mutable copy, so the stored list is never altered in place.
        List<String> known = new ArrayList<>(stored(guide));
        int before = known.size();
        for (String key : keys) {
            // Repeats in the input are caught by the contains check once the first is added.
            if (known.contains(key) || (byName(key) == null && reagentByKey(key) == null)) {
                continue;
            }
            known.add(key);
        }

        // Only keys that are new, valid and distinct count, so a call that adds nothing leaves the
        // component unwritten.
        int added = known.size() - before;
        if (added > 0) {
            // Sorted, so equal discoveries give equal component values whatever order they came in.
            known.sort(null);
            // List.copyOf stores an unmodifiable list, so stored lists are never changed in place.
            guide.set(DataComponentRegistry.DISCOVERED_INGREDIENTS.get(), List.copyOf(known));
        }
        return added;
    }

    /**
     * Writes into {@code guide} the key of everything the player carries.
     */
    public static void survey(Player player, ItemStack guide) {
        // A set, so several stacks of one item give a single key; two stacks of redstone add one
        // entry.
        Set<String> carried = new LinkedHashSet<>();
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty()) continue;

            String key = keyOf(stack);
            if (key != null) carried.add(key);
        }
        // Every collected key already resolves, but learnKeys still drops those the guide knows.
        learnKeys(guide, carried);
    }

    /**
     * The ingredients the guide has found; reagent keys and unknown names are left out.
     */
    public static Set<Ingredients> knownTo(ItemStack guide) {
        // An EnumSet, so a name stored twice counts once and iteration follows the enum's order,
        // not the stored order.
        Set<Ingredients> known = EnumSet.noneOf(Ingredients.class);
        for (String key : stored(guide)) {
            Ingredients ingredient = byName(key);
            if (ingredient != null) {
                known.add(ingredient);
            }
        }
        return known;
    }

    /**
     * The reagents the guide has found, in stored order.
     */
    public static Set<Item> knownReagents(ItemStack guide) {
        Set<Item> known = new LinkedHashSet<>();
        for (String key : stored(guide)) {
            // A key that is an ingredient is never also counted as a reagent.
            if (byName(key) != null) continue;

            Item reagent = reagentByKey(key);
            if (reagent != null) known.add(reagent);
        }
        return known;
    }

    /**
     * Ingredients and reagents found, the count compared against {@link #totalAll}.
     */
    public static int found(ItemStack guide) {
        // Counts only stored keys that still resolve, each once, so keys left from removed content
        // add nothing.
        return knownTo(guide).size() + knownReagents(guide).size();
    }

    /**
     * How many ingredients there are to find, reagents not counted.
     */
    public static int total() {
        return Ingredients.values().length;
    }

    /**
     * How many ingredients and reagents there are to find.
     */
    public static int totalAll() {
        // Reagents are counted after duplicates are removed, so an item that is both a drift
        // reagent and a modifier counts once.
        return total() + reagents().size();
    }

    /**
     * Every reagent: the drift reagents, the modifiers and the imbuement items, each once.
     */
    private static Set<Item> reagents() {
        // A LinkedHashSet, so an item in more than one group appears once, in first-seen order.
        Set<Item> reagents = new LinkedHashSet<>(VanillaIngredients.drifts().keySet());
        reagents.addAll(VanillaIngredients.MODIFIERS);
        reagents.addAll(Imbuements.items());
        return reagents;
    }
}
