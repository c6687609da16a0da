// Stand-in for Minecraft's LootItem: a loot entry giving one stack of an item, changed by its functions.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public final class LootItem {
    private LootItem() {
    }

    public static Builder lootTableItem(ItemLike item) {
        return new Builder(item);
    }

    public static class Builder implements LootPoolEntryContainer.Builder {
        private final ItemLike item;
        private final List<LootItemFunction.Builder> functions = new ArrayList<>();
        private final List<LootItemCondition.Builder> conditions = new ArrayList<>();

        private Builder(ItemLike item) {
            this.item = item;
        }

        public Builder apply(LootItemFunction.Builder function) {
            functions.add(function);
            return this;
        }

        public Builder when(LootItemCondition.Builder condition) {
            conditions.add(condition);
            return this;
        }

        /**
         * Writes the entry straight to data-pack JSON and leaves out empty function or condition
         * lists, unlike Minecraft's builder, which has no such method and builds an entry that its
         * codec serializes.
         */
        @Override
        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("type", "minecraft:item");
            json.addProperty("name", BuiltInRegistries.ITEM.getKey(item.asItem()).toString());
            JsonArray functions = new JsonArray();
            this.functions.forEach(function -> functions.add(function.toJson()));
            if (!functions.isEmpty()) json.add("functions", functions);
            JsonArray conditions = new JsonArray();
            this.conditions.forEach(condition -> conditions.add(condition.toJson()));
            if (!conditions.isEmpty()) json.add("conditions", conditions);
            return json;
        }
    }
}
