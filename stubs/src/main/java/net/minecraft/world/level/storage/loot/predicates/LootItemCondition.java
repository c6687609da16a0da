// Stand-in for Minecraft's LootItemCondition: a condition on a loot pool, entry or function; here its builder writes it as a data pack holds it.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

public interface LootItemCondition {
    interface Builder {
        JsonObject toJson();

        /** Holds where this condition does not. */
        default Builder invert() {
            return () -> {
                JsonObject json = new JsonObject();
                json.addProperty("condition", "minecraft:inverted");
                json.add("term", toJson());
                return json;
            };
        }
    }
}
