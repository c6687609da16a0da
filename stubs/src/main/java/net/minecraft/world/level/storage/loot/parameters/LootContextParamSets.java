// Stand-in for Minecraft's LootContextParamSets: the kinds of loot table, here each by the name a table's "type" gives.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.Identifier;

public final class LootContextParamSets {
    public static final Identifier BLOCK = Identifier.withDefaultNamespace("block");

    private LootContextParamSets() {
    }
}
