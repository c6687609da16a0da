// Stand-in for Minecraft's ValueInput: data a block entity reads back, each value through its codec (JSON here).
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.nbt.CompoundTag;

public final class ValueInput {
    private final CompoundTag tag;

    private ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public static ValueInput of(CompoundTag tag) {
        return new ValueInput(tag);
    }

    /** The value under the key; empty when it is missing or does not decode. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        JsonElement value = tag.json().get(key);
        return value == null ? Optional.empty() : codec.parse(JsonOps.INSTANCE, value).result();
    }
}
