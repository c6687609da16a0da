// Stand-in for Minecraft's LootItemFunction: a change to the stacks a loot entry gives; here its builder writes it as a data pack holds it.
package net.minecraft.world.level.storage.loot.functions;

import com.google.gson.JsonObject;

public interface LootItemFunction {
    interface Builder {
        JsonObject toJson();
    }
}
