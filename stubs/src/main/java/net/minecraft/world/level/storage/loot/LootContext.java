// Stand-in for Minecraft's LootContext: one roll of a loot table, with the table's id, the random it draws from, and the broken block's state and the tool, where a block was broken.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public class LootContext {
    private final Identifier queriedLootTableId;
    private final RandomSource random;
    private final @Nullable BlockState blockState;
    private final ItemStack tool;

    public LootContext(Identifier queriedLootTableId, RandomSource random) {
        this(queriedLootTableId, random, null, ItemStack.EMPTY);
    }

    public LootContext(Identifier queriedLootTableId, RandomSource random, @Nullable BlockState blockState, ItemStack tool) {
        this.queriedLootTableId = queriedLootTableId;
        this.random = random;
        this.blockState = blockState;
        this.tool = tool;
    }

    /** The id of the table being rolled, as NeoForge sets it before the global loot modifiers run. */
    public Identifier getQueriedLootTableId() {
        return queriedLootTableId;
    }

    public RandomSource getRandom() {
        return random;
    }

    public @Nullable BlockState blockState() {
        return blockState;
    }

    public ItemStack tool() {
        return tool;
    }
}
