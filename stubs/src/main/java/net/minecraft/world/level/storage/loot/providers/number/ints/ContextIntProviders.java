// Stand-in for Minecraft's ContextIntProviders: the usual whole-number providers of loot tables.
package net.minecraft.world.level.storage.loot.providers.number.ints;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.minecraft.core.Holder;

public final class ContextIntProviders {
    private ContextIntProviders() {
    }

    public static Holder<ContextIntProvider> exactly(int value) {
        return Holder.direct(() -> new JsonPrimitive(value));
    }

    /** Any number from min to max, both included. */
    public static Holder<ContextIntProvider> between(int min, int max) {
        return Holder.direct(() -> {
            JsonObject json = new JsonObject();
            json.addProperty("type", "minecraft:uniform");
            json.addProperty("min", min);
            json.addProperty("max", max);
            return json;
        });
    }
}
