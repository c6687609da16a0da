// Stand-in for Minecraft's LootPool: rolls its entries a number of times while its conditions hold; here its builder writes it as a data pack holds it.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProvider;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;

/**
 * Only the builder works here: it keeps rolls (one unless set), entries and conditions in the
 * order added, and toJson is its only output, where the game's builder builds a pool.
 */
public final class LootPool {
    private LootPool() {
    }

    public static Builder lootPool() {
        return new Builder();
    }

    public static class Builder {
        private Holder<ContextIntProvider> rolls = ContextIntProviders.exactly(1);
        private final List<LootPoolEntryContainer.Builder> entries = new ArrayList<>();
        private final List<LootItemCondition.Builder> conditions = new ArrayList<>();

        public Builder setRolls(Holder<ContextIntProvider> rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder add(LootPoolEntryContainer.Builder entry) {
            entries.add(entry);
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition);
            return this;
        }

        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.add("rolls", rolls.value().toJson());
            JsonArray entries = new JsonArray();
            this.entries.forEach(entry -> entries.add(entry.toJson()));
            json.add("entries", entries);
            JsonArray conditions = new JsonArray();
            this.conditions.forEach(condition -> conditions.add(condition.toJson()));
            if (!conditions.isEmpty()) json.add("conditions", conditions);
            return json;
        }
    }
}
