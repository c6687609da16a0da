// Stand-in for Minecraft's LevelAccessor: reading and changing a level's blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader, ScheduledTickAccess {
    /** Sets the block with the update flags of {@code Block}; false if nothing changed. */
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    RandomSource getRandom();
}
