// Stand-in for Minecraft's RegistryAccess: the registries of a running world, looked up by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    /**
     * Unlike the game's empty access, which holds none, this one finds every built-in registry the
     * constructor adds.
     */
    public static final RegistryAccess EMPTY = new RegistryAccess();

    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public RegistryAccess(Registry<?>... worldRegistries) {
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            registries.put(registry.key(), registry);
        }
        for (Registry<?> registry : worldRegistries) {
            registries.put(registry.key(), registry);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> registry = (Registry<T>) registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key.location());
        }
        return registry;
    }
}
