package renvorio.alchemia.common.blocks.helper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.CommonHooks;

/**
 * Thin wrappers around the NeoForge crop growth hooks.
 */
public final class CropHooks {

    private CropHooks() {}

    /** Whether the crop may attempt a growth tick here. */
    public static boolean canGrow(ServerLevel level, BlockPos pos, BlockState state, boolean chance) {
        // The chance flag is passed through to the hook unchanged.
        return CommonHooks.canCropGrow(level, pos, state, chance);
    }

    /** Signals that the attempted growth tick happened, for mods observing crops. */
    public static void grown(ServerLevel level, BlockPos pos, BlockState state) {
        CommonHooks.fireCropGrowPost(level, pos, state);
    }

    /** Whether the block at {@code pos} is a water source block. */
    public static boolean isWaterSource(BlockGetter level, BlockPos pos) {
        // Needs both the water block and a source fluid state, so flowing water does not count.
        return level.getBlockState(pos).is(Blocks.WATER) && level.getFluidState(pos).isSource();
    }
}
