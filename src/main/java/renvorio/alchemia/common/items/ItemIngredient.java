package renvorio.alchemia.common.items;

import java.util.List;
import java.util.Optional;

import renvorio.alchemia.common.items.helper.IngredientPath;
import renvorio.alchemia.common.items.helper.IngredientPathTooltip;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.common.potion.BrewBases;
import renvorio.alchemia.common.potion.PotionMap;
import renvorio.alchemia.registration.registers.DataComponentRegistry;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/// An alchemical ingredient, to be ground, trimmed and turned before it goes into a brew.
///
/// The treatments are kept on the stack: its crush (0 to 24), its trims and its rotation steps.
public class ItemIngredient extends Item {

    /// The crush of a fully ground stack
    public static final int FULL_CRUSH = 24;

    /// Rotation steps of 45 degrees in a full turn
    static final int TURN = 8;

    /**
     * Which ingredient this item is; its potency and path come from it.
     */
    private final Ingredients ingredient;

    public ItemIngredient(Ingredients ingredient, Item.Properties properties) {
        super(properties);
        this.ingredient = ingredient;
    }

    public Ingredients getIngredient() {
        return ingredient;
    }

    /// The stack's path on the potion map, drawn in its tooltip: the whole route once fully ground, and how much of
    /// it the stack's own grinding already reaches. Its trims and turns count in both.
    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // The same stack fully ground: crush 24.
        ItemStack ground = stack.copy();
        // Works on a copy, so the tooltip never changes the real stack.
        ground.set(DataComponentRegistry.CRUSH.get(), FULL_CRUSH);
        // Each path is the stack's leg as the only input of a brew on the default base, from the map's centre.
        PotionMap map = PotionMap.get(BrewBases.defaultBase());
        // route yields one leg per input. With this stack as the only input and no other inputs,
        // leg 0 is its own.
        PotionMap.PotionPath full = map.route(0, 0, List.of(ground), List.of(), List.of()).get(0).path();
        // How far the stack's current grinding already goes along the full route, drawn over it.
        double taken = map.route(0, 0, List.of(stack), List.of(), List.of()).get(0).path().length();
        Component label = Component.translatable(full.teleport() ? "alchemia.tooltip.label.teleport" : "alchemia.tooltip.label.path");
        return Optional.of(new IngredientPathTooltip(full.points(), taken, full.teleport(), label));
    }

    /// How far the stack has been ground, from 0 to 24; 0 when it never was.
    public static int crushOf(ItemStack stack) {
        // A stack without the component counts as unground.
        return stack.getOrDefault(DataComponentRegistry.CRUSH.get(), 0);
    }

    /// How many times the stack's path has been trimmed.
    public static int trimOf(ItemStack stack) {
        return stack.getOrDefault(DataComponentRegistry.PATH_TRIM.get(), 0);
    }

    /// How many 45 degree steps the stack's path has been turned.
    public static int rotationOf(ItemStack stack) {
        return stack.getOrDefault(DataComponentRegistry.PATH_ROTATION.get(), 0);
    }

    /// The length of the stack's path left after its trims, at its grinding; 0 for anything but an ingredient.
    public static double pathLength(ItemStack stack) {
        if (!(stack.getItem() instanceof ItemIngredient item)) {
            return 0;
        }
        // Trims shorten the reach of the path at the stack's current potency.
        return IngredientPath.reachFor(groundPotency(item.getIngredient(), stack), trimOf(stack));
    }

    /// The ingredient's potency at the stack's grinding.
    public static double groundPotency(Ingredients ingredient, ItemStack stack) {
        // Multiplied before dividing, so crush 12 asks for half of Ingredients.FULL_GRIND, and
        // crush 24 for all of it.
        return ingredient.getPotency(Ingredients.FULL_GRIND * crushOf(stack) / FULL_CRUSH);
    }

    /// Whether the stack is an ingredient with some path left to trim.
    public static boolean canTrim(ItemStack stack) {
        // False once trims leave no length, and for anything that is not an ingredient.
        return pathLength(stack) > 0;
    }

    /// Cuts one trim, 16 units, off the stack's path.
    public static void trim(ItemStack stack) {
        // Not bounded here; callers check canTrim first.
        stack.set(DataComponentRegistry.PATH_TRIM.get(), trimOf(stack) + 1);
    }

    /// Whether the stack is an ingredient, whose path can always be turned further.
    public static boolean canRotate(ItemStack stack) {
        return stack.getItem() instanceof ItemIngredient;
    }

    /// Turns the stack's path by `steps` of 45 degrees, forward or back, kept within one turn.
    public static void rotate(ItemStack stack, int steps) {
        // floorMod keeps the value in 0 to 7: turning 0 back one step gives 7, and 7 forward one
        // gives 0.
        stack.set(DataComponentRegistry.PATH_ROTATION.get(), Math.floorMod(rotationOf(stack) + steps, TURN));
    }
}
