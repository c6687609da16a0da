// Stand-in for Minecraft's LootTableProvider: writes its sub-providers' tables as data/<namespace>/loot_table/<path>.json.
package net.minecraft.data.loot;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import net.minecraft.core.RegistryAccess;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Made with no PackOutput, as the mod calls it, so its files go by relative paths into the run's output folder.
 */
public class LootTableProvider implements DataProvider {
    private final Set<ResourceKey<LootTable>> requiredTables;
    private final List<SubProviderEntry> subProviders;

    public LootTableProvider(Set<ResourceKey<LootTable>> requiredTables, List<SubProviderEntry> subProviders) {
        this.requiredTables = requiredTables;
        this.subProviders = subProviders;
    }

    /** Fails when a required table was not made. */
    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        List<CompletableFuture<?>> writes = new ArrayList<>();
        Set<ResourceKey<LootTable>> made = new HashSet<>();
        LootTableSubProvider.Context context = new LootTableSubProvider.Context(new RegistryAccess());
        for (SubProviderEntry entry : subProviders) {
            entry.provider().apply(context).generate((key, table) -> {
                made.add(key);
                Identifier id = key.location();
                writes.add(DataProvider.saveStable(output, table.toJson(entry.paramSet()),
                        Path.of("data", id.getNamespace(), "loot_table", id.getPath() + ".json")));
            });
        }
        // Only required keys are checked here; Minecraft also validates every table and fails on
        // any problem.
        for (ResourceKey<LootTable> required : requiredTables) {
            if (!made.contains(required)) throw new IllegalStateException("Missing required loot table " + required.location());
        }
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Loot Tables";
    }

    /** A sub-provider, made from the context, and the kind of table it makes. */
    public record SubProviderEntry(Function<LootTableSubProvider.Context, LootTableSubProvider> provider, Identifier paramSet) {
    }
}
