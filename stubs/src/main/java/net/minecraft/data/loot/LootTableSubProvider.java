// Stand-in for Minecraft's LootTableSubProvider: makes a group of loot tables for a LootTableProvider.
package net.minecraft.data.loot;

import java.util.function.BiConsumer;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public interface LootTableSubProvider {
    void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> output);

    /** What a sub-provider is made with: the registries it looks entries up in. */
    record Context(RegistryAccess registries) {
        public <T> HolderGetter<T> lookup(ResourceKey<? extends Registry<? extends T>> registry) {
            Registry<T> entries = registries.lookupOrThrow(registry);
            return key -> entries.get(key).orElseThrow(() -> new IllegalStateException("Missing " + key));
        }
    }
}
