// Stand-in for Minecraft's Registry: ids mapped to entries, in registration order.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jspecify.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    @Nullable Identifier getKey(T value);

    @Nullable T getValue(Identifier id);

    boolean containsKey(Identifier id);

    Set<Identifier> keySet();

    /** Adds an entry; an id can be taken once. */
    <V extends T> V register(Identifier id, V value);

    @SuppressWarnings("unchecked")
    default Holder<T> wrapAsHolder(T value) {
        Identifier id = getKey(value);
        return id == null ? Holder.direct(value) : new Holder.Reference<>(ResourceKey.create((ResourceKey<Registry<T>>) key(), id), value);
    }

    default Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        T value = getValue(key.location());
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(key, value));
    }

    default Optional<Holder.Reference<T>> get(Identifier id) {
        T value = getValue(id);
        return value == null ? Optional.empty() : Optional.of((Holder.Reference<T>) wrapAsHolder(value));
    }

    /** An entry as its id, e.g. "minecraft:speed"; an id with no entry fails to decode, and so does an unregistered entry on encoding. */
    default Codec<Holder<T>> holderByNameCodec() {
        return Identifier.CODEC.flatXmap(
                id -> get(id).<DataResult<Holder<T>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key().location() + ": " + id)),
                holder -> holder.unwrapKey().<DataResult<Identifier>>map(key -> DataResult.success(key.location()))
                        .orElseGet(() -> DataResult.error(() -> "Unregistered entry in " + key().location() + ": " + holder.value())));
    }

    /** An entry as its id; an id with no entry fails to decode, and so does an unregistered entry on encoding. */
    default Codec<T> byNameCodec() {
        return Identifier.CODEC.flatXmap(
                id -> containsKey(id) ? DataResult.success(getValue(id))
                        : DataResult.error(() -> "Unknown registry key in " + key().location() + ": " + id),
                value -> getKey(value) != null ? DataResult.success(getKey(value))
                        : DataResult.error(() -> "Unregistered entry in " + key().location() + ": " + value));
    }

    /** The registered entries that the tag holds, as holders. */
    default Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        List<Holder<T>> holders = new ArrayList<>();
        // This takes the entries from the tag key itself. Minecraft reads the tag bound to the
        // registry, and gives empty when it is unbound.
        for (T value : tag.values()) {
            if (getKey(value) != null) {
                holders.add(wrapAsHolder(value));
            }
        }
        return holders;
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return registry.register(id, value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return (Holder.Reference<T>) registry.wrapAsHolder(registry.register(id, value));
    }
}
