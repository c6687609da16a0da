// Stand-in for Minecraft's Bootstrap: registers the vanilla content before any mod registers its own.
package net.minecraft.server;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.RecipeSerializer;

public final class Bootstrap {
    private Bootstrap() {}

    public static void bootStrap() {
        Object[] content = {DataComponents.POTION_CONTENTS, MobEffects.SPEED, Potions.HEALING, Items.AIR, RecipeSerializer.SHAPELESS_RECIPE};
    }
}
