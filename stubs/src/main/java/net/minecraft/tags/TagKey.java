// Stand-in for Minecraft's TagKey: a named set of registry entries, filled by the host or a test.
package net.minecraft.tags;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    /**
     * Contents are kept here for the whole JVM; Minecraft's TagKey holds none.
     */
    private static final Map<TagKey<?>, Set<Object>> CONTENTS = new HashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /** What the loaded data puts in this tag. */
    @SuppressWarnings("unchecked")
    public Set<T> values() {
        return (Set<T>) (Set<?>) Collections.unmodifiableSet(CONTENTS.getOrDefault(this, Set.of()));
    }

    public boolean contains(T value) {
        return CONTENTS.getOrDefault(this, Set.of()).contains(value);
    }

    /** Loads entries into this tag, as a data pack would. */
    @SafeVarargs
    public final void bind(T... entries) {
        Set<Object> set = CONTENTS.computeIfAbsent(this, key -> new LinkedHashSet<>());
        Collections.addAll(set, entries);
    }
}
