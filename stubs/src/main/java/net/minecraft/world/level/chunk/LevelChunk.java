// Stand-in for Minecraft's LevelChunk: a 16x16 column of the level; here only the block entities standing in it.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
    private final Map<BlockPos, BlockEntity> levelBlockEntities;
    private final int x;
    private final int z;

    public LevelChunk(Map<BlockPos, BlockEntity> levelBlockEntities, int x, int z) {
        this.levelBlockEntities = levelBlockEntities;
        this.x = x;
        this.z = z;
    }

    /** The level's block entities whose position lies in this chunk, by position. */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        // Returns a new copy on each call; Minecraft returns the chunk's live map.
        Map<BlockPos, BlockEntity> inChunk = new LinkedHashMap<>();
        levelBlockEntities.forEach((pos, blockEntity) -> {
            if (SectionPos.blockToSectionCoord(pos.getX()) == x && SectionPos.blockToSectionCoord(pos.getZ()) == z) {
                inChunk.put(pos, blockEntity);
            }
        });
        return inChunk;
    }
}
