package renvorio.alchemia.common.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A plant form which can place itself during world generation.
 */
public interface WildGrowth
{
	/**
	 * Tries to place the plant at the given position.
	 * 
	 * @param level  The world generation level.
	 * @param pos    The position to place the plant at.
	 * @param plant  The state of the plant to place.
	 * @param random Source of randomness.
	 * 
	 * @return true if the plant was placed.
	 */
	boolean growWild(WorldGenLevel level, BlockPos pos, BlockState plant, RandomSource random);
}
