package renvorio.alchemia.common.potion;

import java.util.List;
import java.util.Map;

import renvorio.alchemia.common.items.ItemIngredient;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/**
 * The vanilla items a brew takes besides alchemical ingredients: the drift reagents, which pull
 * the brew toward an effect, and the modifiers.
 */
public final class VanillaIngredients {
    /**
     * A drift reagent's pull toward the place of {@code target}. A direct one moves the brew there
     * itself; a lure instead bends the legs before it toward the target.
     */
    public record Drift(PotionEnum target, boolean lure) {}

    /** The modifiers, in the order the guide shows them. */
    public static final List<Item> MODIFIERS = List.of(Items.REDSTONE, Items.GUNPOWDER, Items.GLOWSTONE_DUST, Items.DRAGON_BREATH);

    /**
     * Map.of rejects duplicate keys when the class loads and never changes afterwards, so the set
     * of reagents is fixed. Stacks of any other item have no pull.
     */
    private static final Map<Item, Drift> DRIFTS = Map.of(
            Items.SUGAR, new Drift(PotionEnum.Speed, false),
            Items.GLISTERING_MELON_SLICE, new Drift(PotionEnum.Healing, false),
            Items.GHAST_TEAR, new Drift(PotionEnum.Regeneration, true),
            Items.FERMENTED_SPIDER_EYE, new Drift(PotionEnum.Weakness, true));

    private VanillaIngredients() {
    }

    /** Every drift reagent with its pull. */
    public static Map<Item, Drift> drifts() {
        // The map is the unmodifiable one built above; callers can read it but cannot add reagents
        // through it.
        return DRIFTS;
    }

    /** The stack's pull, or {@code null} when it is no drift reagent. */
    public static @Nullable Drift driftOf(ItemStack stack) {
        return DRIFTS.get(stack.getItem());
    }

    /**
     * False both for items with no pull and for direct reagents; only a reagent marked as a lure
     * counts.
     */
    public static boolean isLure(ItemStack stack) {
        Drift drift = driftOf(stack);
        return drift != null && drift.lure();
    }

    /** How much the stack's grinding strengthens its pull. */
    public static double grindScale(ItemStack stack) {
        return grindScale(ItemIngredient.crushOf(stack));
    }

    /** 1 unground, rising in step with the crush to 2 when fully ground (24). */
    public static double grindScale(int crush) {
        // The cast keeps the division from truncating: with FULL_CRUSH at 24, a crush of 12 gives
        // 1.5, where integer division would give 1.
        return 1.0 + crush / (double) ItemIngredient.FULL_CRUSH;
    }
}
