// Stand-in for Minecraft's LootTable: a table of random loot known by its id, rolled from its JSON on the classpath; NeoForge's global loot modifiers change each roll.
package net.minecraft.world.level.storage.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

public class LootTable {
    private final ResourceKey<LootTable> key;

    public LootTable(ResourceKey<LootTable> key) {
        this.key = key;
    }

    /** One roll where no block was broken: a seed other than 0 makes the roll's random, 0 draws from the level's. */
    public ObjectArrayList<ItemStack> getRandomItems(ServerLevel level, long seed) {
        RandomSource random = seed == 0L ? level.getRandom() : RandomSource.create(seed);
        return getRandomItems(level, new LootContext(key.location(), random));
    }

    /**
     * One roll: the table's pools, as data/&lt;namespace&gt;/loot_table/&lt;path&gt;.json on the classpath holds them (the
     * vanilla tables are not shipped here, so they give nothing); then each global loot modifier of the server, in the
     * order they were loaded, takes the roll and gives the next one. Nothing explodes here, so survives_explosion
     * holds and explosion_decay leaves the stack as it is.
     */
    public ObjectArrayList<ItemStack> getRandomItems(ServerLevel level, LootContext context) {
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        JsonObject table = read(key.location());
        for (JsonElement pool : list(table, "pools")) {
            if (!holds(pool, context)) continue;
            // Ignores bonus_rolls, which Minecraft adds, scaled by luck.
            for (int roll = number(pool.getAsJsonObject().get("rolls"), context); roll > 0; roll--) {
                List<JsonObject> chosen = new ArrayList<>();
                for (JsonElement entry : list(pool, "entries")) expand(entry.getAsJsonObject(), context, chosen);
                if (chosen.isEmpty()) continue;
                // Each chosen entry is equally likely: unlike Minecraft, weight and quality are
                // ignored.
                ItemStack stack = create(chosen.get(context.getRandom().nextInt(chosen.size())), context);
                // Stacks over the item's size stay whole; Minecraft splits them.
                if (!stack.isEmpty()) loot.add(stack);
            }
        }
        for (IGlobalLootModifier modifier : level.getServer().getLootModifierManager().getAllLootMods()) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }

    /** The table's JSON, or an empty object where the classpath holds none. */
    private static JsonObject read(Identifier id) {
        String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
        try (InputStream in = LootTable.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? new JsonObject() : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonArray list(JsonElement owner, String name) {
        JsonObject object = owner.getAsJsonObject();
        return object.has(name) ? object.getAsJsonArray(name) : new JsonArray();
    }

    /** An entry whose conditions hold adds what it gives: an item entry itself, alternatives the first child that gives. */
    private static boolean expand(JsonObject entry, LootContext context, List<JsonObject> chosen) {
        if (!holds(entry, context)) return false;
        // Only alternatives is composite here; a group or sequence entry is kept as if it were an
        // item.
        if (entry.get("type").getAsString().equals("minecraft:alternatives")) {
            for (JsonElement child : list(entry, "children")) {
                if (expand(child.getAsJsonObject(), context, chosen)) return true;
            }
            return false;
        }
        chosen.add(entry);
        return true;
    }

    /** An item entry's stack, changed by each of its functions whose conditions hold. */
    private static ItemStack create(JsonObject entry, LootContext context) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString())));
        for (JsonElement function : list(entry, "functions")) {
            // Only set_count is applied; Minecraft applies every function, where this skips the
            // rest.
            if (holds(function, context) && function.getAsJsonObject().get("function").getAsString().equals("minecraft:set_count")) {
                stack.setCount(number(function.getAsJsonObject().get("count"), context));
            }
        }
        return stack;
    }

    /** A whole number: a constant, or uniform from min to max, both included. */
    private static int number(JsonElement value, LootContext context) {
        // Any object is read as uniform; Minecraft also has binomial and other providers.
        if (value.isJsonPrimitive()) return value.getAsInt();
        int min = value.getAsJsonObject().get("min").getAsInt();
        return min + context.getRandom().nextInt(value.getAsJsonObject().get("max").getAsInt() - min + 1);
    }

    private static boolean holds(JsonElement owner, LootContext context) {
        for (JsonElement condition : list(owner, "conditions")) {
            if (!test(condition.getAsJsonObject(), context)) return false;
        }
        return true;
    }

    private static boolean test(JsonObject condition, LootContext context) {
        return switch (condition.get("condition").getAsString()) {
            case "minecraft:survives_explosion" -> true;
            case "minecraft:inverted" -> !test(condition.getAsJsonObject("term"), context);
            case "minecraft:any_of" -> {
                for (JsonElement term : list(condition, "terms")) {
                    if (test(term.getAsJsonObject(), context)) yield true;
                }
                yield false;
            }
            case "minecraft:block_state_property" -> matchesState(condition, context.blockState());
            case "minecraft:match_tool" -> matchesTool(condition.getAsJsonObject("predicate"), context.tool());
            case "minecraft:table_bonus" -> {
                JsonArray chances = condition.getAsJsonArray("chances");
                int level = enchantment(context.tool(), condition.get("enchantment").getAsString());
                yield context.getRandom().nextFloat() < chances.get(Math.min(level, chances.size() - 1)).getAsFloat();
            }
            default -> throw new IllegalArgumentException("Unknown loot condition " + condition.get("condition"));
        };
    }

    /** The broken block is the named one, with each property at the value given, as its state's codec names them. */
    private static boolean matchesState(JsonObject condition, BlockState state) {
        if (state == null || !BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString().equals(condition.get("block").getAsString())) {
            return false;
        }
        JsonElement written = BlockState.CODEC.encodeStart(JsonOps.INSTANCE, state).getOrThrow().getAsJsonObject().get("Properties");
        for (Map.Entry<String, JsonElement> property : condition.getAsJsonObject("properties").entrySet()) {
            if (written == null || !property.getValue().equals(written.getAsJsonObject().get(property.getKey()))) return false;
        }
        return true;
    }

    /** The tool is the item named, and has each enchantment listed at its least level or more. */
    private static boolean matchesTool(JsonObject predicate, ItemStack tool) {
        // items is one id here; Minecraft also takes a list or a tag.
        if (predicate.has("items") && !BuiltInRegistries.ITEM.getKey(tool.getItem()).toString().equals(predicate.get("items").getAsString())) {
            return false;
        }
        JsonObject predicates = predicate.has("predicates") ? predicate.getAsJsonObject("predicates") : new JsonObject();
        for (JsonElement wanted : list(predicates, "minecraft:enchantments")) {
            JsonObject enchantment = wanted.getAsJsonObject();
            // Only a least level; Minecraft also takes an exact level or a max.
            if (enchantment(tool, enchantment.get("enchantments").getAsString()) < enchantment.getAsJsonObject("levels").get("min").getAsInt()) {
                return false;
            }
        }
        return true;
    }

    private static int enchantment(ItemStack tool, String id) {
        return tool.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY)
                .getLevel(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(id)));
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
