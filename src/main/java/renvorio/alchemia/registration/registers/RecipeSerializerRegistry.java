/*
 * Registers the quiet shapeless serializer as alchemia:quiet_shapeless, the type id recipe files
 * use to get a QuietShapelessRecipe, whose getSerializer returns this holder's value.
 */
package renvorio.alchemia.registration.registers;

import renvorio.alchemia.common.crafting.QuietShapelessRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class RecipeSerializerRegistry {

    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "alchemia");

    /**
     * The serializer holds no instance state, so a constructor reference is enough.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<QuietShapelessRecipe>> QUIET_SHAPELESS =
            RECIPE_SERIALIZERS.register("quiet_shapeless", QuietShapelessRecipe.Serializer::new);
}
