// Stand-in for Minecraft's ChunkSource: a level's chunks; here every chunk is loaded and is a view of the level's block entities.
package net.minecraft.world.level.chunk;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;

public class ChunkSource {
    /** The level's block entities by position. */
    private final Map<BlockPos, BlockEntity> blockEntities;

    public ChunkSource(Map<BlockPos, BlockEntity> blockEntities) {
        this.blockEntities = blockEntities;
    }

    /** The chunk at chunk coordinates (x, z); nothing is ever unloaded here, so never null. */
    public @Nullable LevelChunk getChunkNow(int x, int z) {
        return new LevelChunk(blockEntities, x, z);
    }
}
