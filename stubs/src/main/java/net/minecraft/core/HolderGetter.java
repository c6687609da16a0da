// Stand-in for Minecraft's HolderGetter: looks entries of one registry up by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderGetter<T> {
    /** Fails when nothing is registered under the key. */
    Holder.Reference<T> getOrThrow(ResourceKey<T> key);
}
