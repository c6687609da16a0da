// Stand-in for Minecraft's Bootstrap: registers the vanilla content, and loads the vanilla tags, before any mod registers its own.
package net.minecraft.server;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Bootstrap {
    private Bootstrap() {}

    public static void bootStrap() {
        // Reading one field of each class runs its static registrations; the tags below get only
        // the blocks listed, fewer than the vanilla tags hold.
        Object[] content = {DataComponents.POTION_CONTENTS, MobEffects.SPEED, Potions.HEALING, Blocks.AIR, Items.AIR, RecipeSerializer.SHAPELESS_RECIPE};
        BlockTags.DIRT.bind(Blocks.DIRT, Blocks.GRASS_BLOCK);
        BlockTags.SAND.bind(Blocks.SAND);
        BlockTags.SUPPORTS_VEGETATION.bind(Blocks.DIRT, Blocks.GRASS_BLOCK, Blocks.FARMLAND);
        BlockTags.LOGS.bind(Blocks.OAK_LOG, Blocks.ACACIA_LOG, Blocks.BIRCH_LOG, Blocks.CHERRY_LOG, Blocks.DARK_OAK_LOG,
                Blocks.JUNGLE_LOG, Blocks.MANGROVE_LOG, Blocks.PALE_OAK_LOG, Blocks.POPLAR_LOG, Blocks.SPRUCE_LOG,
                Blocks.OAK_WOOD, Blocks.STRIPPED_OAK_LOG, Blocks.STRIPPED_OAK_WOOD);
        BlockTags.LEAVES.bind(Blocks.OAK_LEAVES, Blocks.ACACIA_LEAVES, Blocks.AZALEA_LEAVES, Blocks.BIRCH_LEAVES,
                Blocks.CHERRY_LEAVES, Blocks.DARK_OAK_LEAVES, Blocks.FLOWERING_AZALEA_LEAVES, Blocks.JUNGLE_LEAVES,
                Blocks.MANGROVE_LEAVES, Blocks.PALE_OAK_LEAVES, Blocks.SPRUCE_LEAVES, Blocks.ORANGE_POPLAR_LEAVES,
                Blocks.RED_POPLAR_LEAVES, Blocks.YELLOW_POPLAR_LEAVES);
        FluidTags.WATER.bind(Fluids.WATER, Fluids.FLOWING_WATER);
    }
}
