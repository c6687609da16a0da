/*
 * Crafts exactly like a vanilla shapeless recipe but never announces the unlock in the recipe
 * book. The serializer reuses the vanilla shapeless codecs: decoding builds a ShapelessRecipe and
 * wraps it in this class, while encoding hands the instance back unchanged as a ShapelessRecipe.
 * Data files and network packets therefore use the vanilla shapeless format, and getSerializer
 * points at the registered serializer so the recipe round-trips as this type.
 */
package renvorio.alchemia.common.crafting;

import com.mojang.serialization.MapCodec;

import renvorio.alchemia.registration.registers.RecipeSerializerRegistry;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;

/**
 * A shapeless recipe that the recipe book never announces.
 */
public class QuietShapelessRecipe extends ShapelessRecipe {

    public QuietShapelessRecipe(ShapelessRecipe source) {
        // Copies group, category, result and ingredients from the decoded recipe; the result is
        // read with RegistryAccess.EMPTY because no registry context is available while decoding.
        super(source.getGroup(), source.category(), source.getResultItem(RegistryAccess.EMPTY), source.getIngredients());
    }

    // Never tells the player a new recipe was learned.
    @Override
    public boolean showNotification() {
        return false;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        // Returning this serializer rather than vanilla's keeps synced recipes rebuilt as
        // QuietShapelessRecipe, so the client side does not get a plain recipe that notifies.
        return RecipeSerializerRegistry.QUIET_SHAPELESS.get();
    }

    public static class Serializer implements RecipeSerializer<QuietShapelessRecipe> {
        /**
         * Decoding wraps the vanilla result; encoding is the identity because a
         * QuietShapelessRecipe already is a ShapelessRecipe.
         */
        private static final MapCodec<QuietShapelessRecipe> CODEC = RecipeSerializer.SHAPELESS_RECIPE.codec()
                .xmap(QuietShapelessRecipe::new, recipe -> recipe);
        /**
         * Same wrap and identity mapping for the network codec.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, QuietShapelessRecipe> STREAM_CODEC = RecipeSerializer.SHAPELESS_RECIPE.streamCodec()
                .map(QuietShapelessRecipe::new, recipe -> recipe);

        @Override
        public MapCodec<QuietShapelessRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, QuietShapelessRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
