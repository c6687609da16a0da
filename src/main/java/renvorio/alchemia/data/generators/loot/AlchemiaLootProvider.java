/*
 * Registers BlockLoot as the only loot sub-provider, for the block context parameter set, with no
 * required tables.
 */
package renvorio.alchemia.data.generators.loot;

import java.util.List;
import java.util.Set;

import net.minecraft.data.loot.LootTableProvider;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;

public class AlchemiaLootProvider extends LootTableProvider {

    public AlchemiaLootProvider() {
        super(Set.of(), List.of(new SubProviderEntry(BlockLoot::new, LootContextParamSets.BLOCK)));
    }
}
