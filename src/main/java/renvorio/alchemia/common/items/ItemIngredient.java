package renvorio.alchemia.common.items;

import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.DataComponentRegistry;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/// An alchemical ingredient, to be ground, trimmed and turned before it goes into a brew.
///
/// The treatments are kept on the stack: its crush (0 to 24), its trims and its rotation steps.
public class ItemIngredient extends Item {

    private final Ingredients ingredient;

    public ItemIngredient(Ingredients ingredient, Item.Properties properties) {
        super(properties);
        this.ingredient = ingredient;
    }

    public Ingredients getIngredient() {
        return ingredient;
    }

    /// How far the stack has been ground, from 0 to 24; 0 when it never was.
    public static int crushOf(ItemStack stack) {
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
}
