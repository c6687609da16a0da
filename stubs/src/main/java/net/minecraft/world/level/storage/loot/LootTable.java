// Stand-in for Minecraft's LootTable: a table of random loot known by its id; NeoForge's global loot modifiers change each roll.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

public class LootTable {
    private final ResourceKey<LootTable> key;

    public LootTable(ResourceKey<LootTable> key) {
        this.key = key;
    }

    /**
     * One roll: a seed other than 0 makes the roll's random, 0 draws from the level's. The vanilla tables' contents
     * are not shipped here, so the table itself gives nothing; then each global loot modifier of the server, in the
     * order they were loaded, takes the roll and gives the next one.
     */
    public ObjectArrayList<ItemStack> getRandomItems(ServerLevel level, long seed) {
        RandomSource random = seed == 0L ? level.getRandom() : RandomSource.create(seed);
        LootContext context = new LootContext(key.location(), random);
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        for (IGlobalLootModifier modifier : level.getServer().getLootModifierManager().getAllLootMods()) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }

    public static Builder lootTable() {
        return new Builder();
    }

    /** A table as data generation writes it. */
    public static class Builder {
        private final List<LootPool.Builder> pools = new ArrayList<>();

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool);
            return this;
        }

        /** The table under its kind, e.g. minecraft:block. */
        public JsonObject toJson(Identifier type) {
            JsonObject json = new JsonObject();
            json.addProperty("type", type.toString());
            JsonArray pools = new JsonArray();
            this.pools.forEach(pool -> pools.add(pool.toJson()));
            json.add("pools", pools);
            return json;
        }
    }
}
