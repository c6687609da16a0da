// Stand-in for Minecraft's Registry: ids mapped to entries, in registration order.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import org.jspecify.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    @Nullable Identifier getKey(T value);

    @Nullable T getValue(Identifier id);

    boolean containsKey(Identifier id);

    Set<Identifier> keySet();

    /** Adds an entry; an id can be taken once. */
    <V extends T> V register(Identifier id, V value);
}
