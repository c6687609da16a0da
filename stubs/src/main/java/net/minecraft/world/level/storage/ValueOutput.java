// Stand-in for Minecraft's ValueOutput: where a block entity writes its data, each value through its codec (JSON here).
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.nbt.CompoundTag;

public final class ValueOutput {
    private final CompoundTag tag = new CompoundTag();

    private ValueOutput() {
    }

    public static ValueOutput create() {
        return new ValueOutput();
    }

    /** Encodes the value under the key; a value the codec refuses is left out, as the game logs and skips it. */
    public <T> void store(String key, Codec<T> codec, T value) {
        codec.encodeStart(JsonOps.INSTANCE, value).result().ifPresent((JsonElement encoded) -> tag.json().add(key, encoded));
    }

    /** What was written. */
    public CompoundTag result() {
        return tag;
    }
}
