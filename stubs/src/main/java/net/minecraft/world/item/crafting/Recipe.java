// Stand-in for Minecraft's Recipe: read from data by its "type", which names its serializer.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public interface Recipe<I> {
    /** Decodes a recipe file: its "type" picks the serializer, whose codec reads the rest. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    Codec<Recipe<?>> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Recipe<?> input) {
            return ((Codec) input.getSerializer().codec().codec()).encodeStart(ops, input);
        }

        @Override
        public <T> DataResult<Recipe<?>> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(fields -> fields.containsKey("type")
                    ? Identifier.CODEC.parse(ops, fields.get("type")) : DataResult.error(() -> "No recipe type"))
                    .flatMap(type -> {
                        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(type);
                        return serializer == null ? DataResult.error(() -> "Unknown recipe type: " + type)
                                : (DataResult) serializer.codec().codec().parse(ops, input);
                    });
        }
    };

    RecipeSerializer<?> getSerializer();

    boolean showNotification();
}
