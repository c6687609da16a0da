// Stand-in for Minecraft's CompoundTag: named values, as saved or sent; here the JSON the codecs write.
package net.minecraft.nbt;

import com.google.gson.JsonObject;

public final class CompoundTag {
    private final JsonObject data;

    public CompoundTag() {
        this(new JsonObject());
    }

    public CompoundTag(JsonObject data) {
        this.data = data;
    }

    /** The values, by name. */
    public JsonObject json() {
        return data;
    }
}
