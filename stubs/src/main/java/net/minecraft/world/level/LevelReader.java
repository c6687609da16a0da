// Stand-in for Minecraft's LevelReader: reading a level's blocks, height and light.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();

    int getMinY();

    int getMaxY();

    /** The lowest y above every block of the column that the heightmap type counts. */
    int getHeight(Heightmap.Types type, int x, int z);

    /** The light at the position, sky light dimmed by {@code skyDarken}. */
    int getRawBrightness(BlockPos pos, int skyDarken);

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /** Every block near the position is loaded: this level is all in memory. */
    default boolean isAreaLoaded(BlockPos center, int range) {
        return true;
    }
}
