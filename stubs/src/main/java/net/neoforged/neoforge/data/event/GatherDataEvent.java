// Stand-in for NeoForge's GatherDataEvent: fired on the mod bus by a data run, so the mod hands over the providers that write its data.
package net.neoforged.neoforge.data.event;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.RegistrySetBuilder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.bus.api.Event;

public abstract class GatherDataEvent extends Event {
    /** How each data-pack registry the mod fills writes its entries. */
    private static final Map<Identifier, Codec<?>> ELEMENT_CODECS = Map.of(
            Registries.FEATURE.location(), Feature.DIRECT_CODEC,
            Registries.PLACED_FEATURE.location(), PlacedFeature.DIRECT_CODEC);

    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries = CompletableFuture.completedFuture(new RegistryAccess());
    private final List<DataProvider> providers = new ArrayList<>();

    protected GatherDataEvent(Path folder) {
        this.output = new PackOutput(folder);
    }

    /** The providers handed over, in order. */
    public List<DataProvider> getProviders() {
        return providers;
    }

    public <T extends DataProvider> T addProvider(T provider) {
        providers.add(provider);
        return provider;
    }

    public <T extends DataProvider> T createProvider(DataProviderFromOutputLookup<T> factory) {
        return addProvider(factory.create(output, registries));
    }

    /** Adds a provider that runs the builder and writes each entry as data/&lt;namespace&gt;/&lt;registry&gt;/&lt;path&gt;.json. */
    public void createDatapackRegistryObjects(RegistrySetBuilder builder) {
        Path data = output.getOutputFolder(PackOutput.Target.DATA_PACK);
        addProvider(new DataProvider() {
            @Override
            @SuppressWarnings("unchecked")
            public CompletableFuture<?> run(CachedOutput cache) {
                List<CompletableFuture<?>> writes = new ArrayList<>();
                for (Map.Entry<ResourceKey<?>, Object> entry : builder.build().entrySet()) {
                    ResourceKey<?> key = entry.getKey();
                    // Only feature and placed-feature entries have a codec in this stub, so an
                    // entry of any other registry gets null here and fails, unlike NeoForge, which
                    // writes entries of every data-pack registry.
                    Codec<Object> codec = (Codec<Object>) ELEMENT_CODECS.get(key.registry());
                    writes.add(DataProvider.saveStable(cache, codec.encodeStart(JsonOps.INSTANCE, entry.getValue()).getOrThrow(),
                            data.resolve(key.location().getNamespace()).resolve(key.registry().getPath())
                                    .resolve(key.location().getPath() + ".json")));
                }
                return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
            }

            @Override
            public String getName() {
                return "Registries";
            }
        });
    }

    @FunctionalInterface
    public interface DataProviderFromOutputLookup<T extends DataProvider> {
        T create(PackOutput output, CompletableFuture<HolderLookup.Provider> registries);
    }

    /** The data run of the client side, which writes assets and data alike. */
    public static class Client extends GatherDataEvent {
        public Client(Path folder) {
            super(folder);
        }
    }
}
