// Stand-in for Minecraft's ShapelessRecipe: crafts its result from its ingredients in any arrangement.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A recipe matches when each ingredient claims a different non-empty grid stack with none left
 * over, found by trying stacks in turn and undoing claims that lead nowhere; assembling copies the
 * fixed result.
 */
public class ShapelessRecipe implements Recipe<CraftingInput> {
    /** The result as written in data: an item id and a count. */
    private static final Codec<ItemStack> RESULT = RecordCodecBuilder.create(instance -> instance.group(
            Identifier.CODEC.fieldOf("id").forGetter(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount)
    ).apply(instance, (id, count) -> new ItemStack(BuiltInRegistries.ITEM.getValue(id), count)));

    private final String group;
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, List<Ingredient> ingredients) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = List.copyOf(ingredients);
    }

    public String getGroup() {
        return group;
    }

    public CraftingBookCategory category() {
        return category;
    }

    public ItemStack getResultItem(RegistryAccess registries) {
        return result;
    }

    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    /** Whether every ingredient takes a different one of the grid's stacks, with none left over. */
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemStack stack : input.items()) {
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }
        }
        return stacks.size() == ingredients.size() && fill(0, stacks, new boolean[stacks.size()]);
    }

    private boolean fill(int index, List<ItemStack> stacks, boolean[] used) {
        if (index == ingredients.size()) {
            return true;
        }
        for (int i = 0; i < stacks.size(); i++) {
            if (!used[i] && ingredients.get(index).test(stacks.get(i))) {
                used[i] = true;
                if (fill(index + 1, stacks, used)) {
                    return true;
                }
                used[i] = false;
            }
        }
        return false;
    }

    public ItemStack assemble(CraftingInput input, RegistryAccess registries) {
        return result.copy();
    }

    @Override
    public boolean showNotification() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPELESS_RECIPE;
    }

    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        private static final MapCodec<ShapelessRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(ShapelessRecipe::getGroup),
                CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(ShapelessRecipe::category),
                RESULT.fieldOf("result").forGetter(recipe -> recipe.result),
                Ingredient.CODEC.listOf().fieldOf("ingredients").forGetter(ShapelessRecipe::getIngredients)
        ).apply(instance, ShapelessRecipe::new));

        private static final StreamCodec<ByteBuf, ShapelessRecipe> JSON = ByteBufCodecs.fromCodec(CODEC.codec());
        /**
         * Sends recipes through the data codec via fromCodec, where Minecraft writes each field
         * with its own stream codec.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> STREAM_CODEC = StreamCodec.of(JSON::encode, JSON::decode);

        @Override
        public MapCodec<ShapelessRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
