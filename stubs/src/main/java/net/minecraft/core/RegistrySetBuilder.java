// Stand-in for Minecraft's RegistrySetBuilder: the built-in entries of data-pack registries, each registry filled by its bootstrap.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.data.worldgen.BootstrapContext;
import net.minecraft.resources.ResourceKey;

public class RegistrySetBuilder {
    private final List<Entry<?>> entries = new ArrayList<>();

    public <T> RegistrySetBuilder add(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
        entries.add(new Entry<>(key, bootstrap));
        return this;
    }

    /** Runs the bootstraps in the order added; a lookup finds only what was registered before it, and fails on the rest. */
    public Map<ResourceKey<?>, Object> build() {
        Map<ResourceKey<?>, Object> registered = new LinkedHashMap<>();
        for (Entry<?> entry : entries) {
            entry.run(registered);
        }
        return registered;
    }

    @FunctionalInterface
    public interface RegistryBootstrap<T> {
        void run(BootstrapContext<T> context);
    }

    private record Entry<T>(ResourceKey<? extends Registry<T>> key, RegistryBootstrap<T> bootstrap) {
        @SuppressWarnings("unchecked")
        void run(Map<ResourceKey<?>, Object> registered) {
            bootstrap.run(new BootstrapContext<>() {
                @Override
                public Holder.Reference<T> register(ResourceKey<T> key, T value) {
                    // A key registered twice silently replaces its earlier value; the game reports
                    // a duplicate registration.
                    registered.put(key, value);
                    return new Holder.Reference<>(key, value);
                }

                @Override
                public <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> registry) {
                    return key -> {
                        // The registry argument only appears in the message; the game binds
                        // entries registered later instead of failing.
                        Object value = registered.get(key);
                        if (value == null) throw new IllegalStateException("Missing element " + key.location() + " of " + registry.location());
                        return new Holder.Reference<>(key, (S) value);
                    };
                }
            });
        }
    }
}
