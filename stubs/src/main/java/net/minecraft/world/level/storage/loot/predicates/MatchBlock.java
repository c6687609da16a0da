// Stand-in for Minecraft's MatchBlock: holds when the broken block is the given one in a state with the given properties.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

import net.minecraft.advancements.predicates.StatePropertiesPredicate;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

public final class MatchBlock {
    private MatchBlock() {
    }

    public static LootItemCondition.Builder blockMatches(HolderGetter<Block> blocks, Block block, StatePropertiesPredicate.Builder state) {
        return () -> {
            JsonObject json = new JsonObject();
            json.addProperty("condition", "minecraft:block_state_property");
            json.addProperty("block", blocks.getOrThrow(ResourceKey.create(Registries.BLOCK, BuiltInRegistries.BLOCK.getKey(block))).key().location().toString());
            json.add("properties", state.toJson());
            return json;
        };
    }
}
