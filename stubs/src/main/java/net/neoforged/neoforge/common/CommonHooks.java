// Stand-in for NeoForge's CommonHooks: the crop growth hooks; no mod here listens for crop events, so the game's own roll decides.
package net.neoforged.neoforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class CommonHooks {
    private CommonHooks() {
    }

    /** Whether the crop grows on this tick: the game's own chance roll, as no listener allows or denies it. */
    public static boolean canCropGrow(Level level, BlockPos pos, BlockState state, boolean def) {
        return def;
    }

    /** Tells listeners that the crop grew; there are none. */
    public static void fireCropGrowPost(Level level, BlockPos pos, BlockState state) {
    }
}
