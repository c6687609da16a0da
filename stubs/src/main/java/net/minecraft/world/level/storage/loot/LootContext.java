// Stand-in for Minecraft's LootContext: one roll of a loot table, with the table's id and the random it draws from.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

public class LootContext {
    private final Identifier queriedLootTableId;
    private final RandomSource random;

    public LootContext(Identifier queriedLootTableId, RandomSource random) {
        this.queriedLootTableId = queriedLootTableId;
        this.random = random;
    }

    /** The id of the table being rolled, as NeoForge sets it before the global loot modifiers run. */
    public Identifier getQueriedLootTableId() {
        return queriedLootTableId;
    }

    public RandomSource getRandom() {
        return random;
    }
}
