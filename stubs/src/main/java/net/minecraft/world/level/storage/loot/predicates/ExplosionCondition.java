// Stand-in for Minecraft's ExplosionCondition: holds by the chance that a drop survives the explosion that caused it.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonObject;

public final class ExplosionCondition {
    private ExplosionCondition() {
    }

    public static LootItemCondition.Builder survivesExplosion() {
        return () -> {
            JsonObject json = new JsonObject();
            json.addProperty("condition", "minecraft:survives_explosion");
            return json;
        };
    }
}
