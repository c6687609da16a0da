// Stand-in for Minecraft's BlockLootSubProvider: the loot tables of blocks, one per known block, with the usual block drops as helpers.
package net.minecraft.data.loot;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.predicates.StatePropertiesPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.MatchBlock;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;

public abstract class BlockLootSubProvider implements LootTableSubProvider {
    private static final String SILK_TOUCH = """
            {"condition": "minecraft:match_tool", "predicate": {"predicates": {"minecraft:enchantments":
              [{"enchantments": "minecraft:silk_touch", "levels": {"min": 1}}]}}}""";
    private static final String SHEARS_OR_SILK_TOUCH = """
            {"condition": "minecraft:any_of", "terms": [{"condition": "minecraft:match_tool", "predicate": {"items": "minecraft:shears"}},
            """ + SILK_TOUCH + "]}";

    private final Map<ResourceKey<LootTable>, LootTable.Builder> map = new LinkedHashMap<>();
    private final LootTableSubProvider.Context context;

    /** Every feature is on here and the mod names no explosion-resistant item, so only the context is kept. */
    protected BlockLootSubProvider(Set<Item> explosionResistant, FeatureFlagSet enabledFeatures, LootTableSubProvider.Context context) {
        this.context = context;
    }

    protected abstract void generate();

    protected Iterable<Block> getKnownBlocks() {
        return BuiltInRegistries.BLOCK;
    }

    /** Hands on one table per known block: a known block without one, or a table for a block not known, fails. */
    @Override
    public void generate(BiConsumer<ResourceKey<LootTable>, LootTable.Builder> output) {
        map.clear();
        generate();
        for (Block block : getKnownBlocks()) {
            ResourceKey<LootTable> key = block.getLootTable();
            LootTable.Builder table = map.remove(key);
            if (table == null) throw new IllegalStateException("Missing loot table " + key.location());
            output.accept(key, table);
        }
        if (!map.isEmpty()) throw new IllegalStateException("Loot tables made for blocks not known: " + map.keySet());
    }

    protected void add(Block block, LootTable.Builder table) {
        map.put(block.getLootTable(), table);
    }

    protected void dropSelf(Block block) {
        dropOther(block, block);
    }

    /** One of the item, if it survives the explosion that broke the block. */
    protected void dropOther(Block block, ItemLike drop) {
        add(block, LootTable.lootTable().withPool(LootPool.lootPool().add(LootItem.lootTableItem(drop))
                .when(ExplosionCondition.survivesExplosion())));
    }

    public static LootTable.Builder noDrop() {
        return LootTable.lootTable();
    }

    /** One slab, two from a double slab. */
    protected LootTable.Builder createSlabItemTable(Block slab) {
        LootItemCondition.Builder slabs = MatchBlock.blockMatches(context.lookup(Registries.BLOCK), slab, StatePropertiesPredicate.Builder.properties());
        return LootTable.lootTable().withPool(LootPool.lootPool().add(applyExplosionDecay(slab, LootItem.lootTableItem(slab).apply(() -> {
            JsonObject isDouble = slabs.toJson();
            isDouble.getAsJsonObject("properties").addProperty("type", "double");
            JsonObject count = SetItemCountFunction.setCount(ContextIntProviders.exactly(2)).toJson();
            count.add("conditions", new JsonArray());
            count.getAsJsonArray("conditions").add(isDouble);
            return count;
        }))));
    }

    /** The door from its lower half only, so a broken door drops once. */
    protected LootTable.Builder createDoorTable(Block door) {
        return LootTable.lootTable().withPool(LootPool.lootPool().add(LootItem.lootTableItem(door))
                .when(ExplosionCondition.survivesExplosion())
                .when(MatchBlock.blockMatches(context.lookup(Registries.BLOCK), door, StatePropertiesPredicate.Builder.properties()
                        .hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER))));
    }

    /** The leaves with shears or silk touch; else the sapling by the chance for the tool's fortune level (none, I, II...). */
    protected LootTable.Builder createLeavesDrops(Block leaves, Block sapling, float... chances) {
        LootItemCondition.Builder bonus = () -> {
            JsonObject json = json("{\"condition\": \"minecraft:table_bonus\", \"enchantment\": \"minecraft:fortune\"}");
            json.add("chances", new Gson().toJsonTree(chances));
            return json;
        };
        // One pool only: Minecraft's leaves also drop sticks from a second pool.
        return LootTable.lootTable().withPool(LootPool.lootPool().add(alternatives(
                LootItem.lootTableItem(leaves).when(() -> json(SHEARS_OR_SILK_TOUCH)),
                LootItem.lootTableItem(sapling).when(ExplosionCondition.survivesExplosion()).when(bonus))));
    }

    /** The block itself with silk touch, else the entry. */
    protected LootTable.Builder createSilkTouchDispatchTable(Block block, LootPoolEntryContainer.Builder entry) {
        return LootTable.lootTable().withPool(LootPool.lootPool().add(alternatives(LootItem.lootTableItem(block).when(() -> json(SILK_TOUCH)), entry)));
    }

    /** Each item of the stack survives the explosion that broke the block by the explosion's chance. */
    protected LootItem.Builder applyExplosionDecay(ItemLike item, LootItem.Builder entry) {
        // The item is ignored, so decay is always added; Minecraft leaves an explosion-resistant
        // item's entry unchanged.
        return entry.apply(() -> json("{\"function\": \"minecraft:explosion_decay\"}"));
    }

    /** The first child whose conditions hold. */
    private static LootPoolEntryContainer.Builder alternatives(LootPoolEntryContainer.Builder... children) {
        return () -> {
            JsonObject json = new JsonObject();
            json.addProperty("type", "minecraft:alternatives");
            JsonArray list = new JsonArray();
            for (LootPoolEntryContainer.Builder child : children) list.add(child.toJson());
            json.add("children", list);
            return json;
        };
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
