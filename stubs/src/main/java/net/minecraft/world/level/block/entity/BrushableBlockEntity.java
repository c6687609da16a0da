// Stand-in for Minecraft's BrushableBlockEntity: the loot table buried in suspicious sand or gravel, unearthed by brushing.
package net.minecraft.world.level.block.entity;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BrushableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;
import org.jspecify.annotations.Nullable;

public class BrushableBlockEntity extends BlockEntity {
    /** Strokes that unearth the loot. */
    private static final int STROKES = 10;

    private @Nullable ResourceKey<LootTable> lootTable;
    private long lootTableSeed;
    private int brushCount;

    public BrushableBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BRUSHABLE_BLOCK, pos, state);
    }

    /** The table rolled when the block is brushed, as a structure sets it; a seed of 0 rolls with the level's random. */
    public void setLootTable(ResourceKey<LootTable> lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }

    /**
     * One stroke of a brush, as a brush in use gives every few ticks. The last stroke rolls the table, drops the
     * roll's first item at the block (nothing when the roll is empty) and turns the block into its plain one.
     * Returns whether this stroke finished the brushing.
     */
    public boolean brush(ServerLevel level) {
        if (++brushCount < STROKES) {
            return false;
        }
        if (lootTable != null) {
            ObjectArrayList<ItemStack> loot = new LootTable(lootTable).getRandomItems(level, lootTableSeed);
            lootTable = null;
            if (!loot.isEmpty()) {
                Block.popResource(level, worldPosition, loot.get(0));
            }
        }
        level.setBlock(worldPosition, ((BrushableBlock) getBlockState().getBlock()).getTurnsInto().defaultBlockState(), Block.UPDATE_ALL);
        return true;
    }
}
