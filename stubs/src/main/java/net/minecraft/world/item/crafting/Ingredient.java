// Stand-in for Minecraft's Ingredient: one recipe slot, matched by any of a set of items.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Ingredient(List<Item> items) implements Predicate<ItemStack> {
    /**
     * Ingredient.CODEC reads one item id only; Minecraft also accepts lists and #tags.
     */
    private static final Codec<Item> ITEM = Identifier.CODEC.comapFlatMap(
            id -> BuiltInRegistries.ITEM.containsKey(id) ? DataResult.success(BuiltInRegistries.ITEM.getValue(id))
                    : DataResult.error(() -> "Unknown item: " + id),
            item -> BuiltInRegistries.ITEM.getKey(item));

    /** An item id; the list form takes any of several. */
    public static final Codec<Ingredient> CODEC = ITEM.xmap(item -> new Ingredient(List.of(item)), ingredient -> ingredient.items.getFirst());

    public static Ingredient of(Item... items) {
        return new Ingredient(List.of(items));
    }

    @Override
    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && items.contains(stack.getItem());
    }
}
