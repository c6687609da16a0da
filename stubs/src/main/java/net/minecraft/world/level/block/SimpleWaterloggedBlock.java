// Stand-in for Minecraft's SimpleWaterloggedBlock: a block that can hold a water source in itself.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public interface SimpleWaterloggedBlock {
    /** Takes in a water source if the block holds none yet; whether it did. */
    default boolean placeLiquid(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluid) {
        if (state.getValue(BlockStateProperties.WATERLOGGED) || !fluid.is(Fluids.WATER)) {
            return false;
        }
        if (!level.isClientSide()) {
            // Minecraft also schedules a water tick here, but this stub does not.
            level.setBlock(pos, state.setValue(BlockStateProperties.WATERLOGGED, true), Block.UPDATE_ALL);
        }
        return true;
    }
}
