// Stand-in for Minecraft's BootstrapContext: where data generation registers a data-pack registry's built-in entries.
package net.minecraft.data.worldgen;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public interface BootstrapContext<T> {
    Holder.Reference<T> register(ResourceKey<T> key, T value);

    /** The entries registered so far in another registry. */
    <S> HolderGetter<S> lookup(ResourceKey<? extends Registry<? extends S>> registry);
}
