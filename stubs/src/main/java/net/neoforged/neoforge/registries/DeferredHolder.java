// Stand-in for NeoForge's DeferredHolder: a registry entry that is bound when its registry fires RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    /** Looks the id up in the registry that has just been filled. */
    @SuppressWarnings("unchecked")
    void bind(Registry<R> registry) {
        value = (T) registry.getValue(key.location());
    }

    public boolean isBound() {
        // This only reports a binding made at RegisterEvent, unlike NeoForge, which also tries to
        // look the entry up in its registry.
        return value != null;
    }

    @Override
    public T get() {
        // An unbound entry throws IllegalStateException here, unlike NeoForge, which throws
        // NullPointerException.
        if (value == null) {
            throw new IllegalStateException("Registry entry not bound yet: " + key.location());
        }
        return value;
    }

    @Override
    public R value() {
        return get();
    }

    public Identifier getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }
}
