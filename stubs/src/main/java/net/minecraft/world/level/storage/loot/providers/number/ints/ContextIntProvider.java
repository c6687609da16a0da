// Stand-in for Minecraft's ContextIntProvider: a whole number a loot roll draws; here as data generation writes it.
package net.minecraft.world.level.storage.loot.providers.number.ints;

import com.google.gson.JsonElement;

public interface ContextIntProvider {
    JsonElement toJson();
}
