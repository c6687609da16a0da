/*
 * Builds block loot tables for the mod's blocks during data generation. generate first adds the
 * ancient oak tables, then walks getKnownBlocks and picks a table for each block by its runtime
 * class. The classes are tested in a fixed order and the first match wins. Ingredient plants get
 * seed and harvest pools gated on block-state conditions from mature, lowerHalf and fruiting.
 * Those conditions all go through stateMatches, which uses the block registry lookup kept from the
 * constructor's context. Pools from singleItem and harvestPool start in createPoolBuilder, so they
 * only drop when the block survives an explosion.
 */
package renvorio.alchemia.data.generators.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import renvorio.alchemia.common.blocks.AncientOak;
import renvorio.alchemia.common.blocks.BlockInfectedLog;
import renvorio.alchemia.common.blocks.BlockIngredient;
import renvorio.alchemia.common.blocks.BlockIngredientBerry;
import renvorio.alchemia.common.blocks.BlockIngredientPatch;
import renvorio.alchemia.common.blocks.BlockIngredientTall;
import renvorio.alchemia.common.blocks.BlockIngredientWild;
import renvorio.alchemia.common.blocks.BlockKelpStalk;
import renvorio.alchemia.common.blocks.BlockMineralBuddingGeneric;
import renvorio.alchemia.common.blocks.BlockMineralClusterGeneric;
import renvorio.alchemia.common.blocks.BlockMineralGeneric;
import renvorio.alchemia.common.blocks.BlockTangleBranch;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyCauldron;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineCore;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineUpgrade;
import renvorio.alchemia.common.blocks.blockentity.BlockResearchDesk;
import renvorio.alchemia.registration.registers.BlockRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;

import net.minecraft.advancements.predicates.StatePropertiesPredicate;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.data.loot.LootTableSubProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.ExplosionCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.MatchBlock;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProvider;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;
import net.neoforged.neoforge.registries.DeferredBlock;

public class BlockLoot extends BlockLootSubProvider {

    /**
     * Kept so that stateMatches can resolve blocks through the block registry lookup when it
     * builds MatchBlock conditions.
     */
    private final LootTableSubProvider.Context context;

    public BlockLoot(LootTableSubProvider.Context context) {
        // No items are passed in the first set, and every registered feature flag is enabled.
        super(Set.of(), FeatureFlags.REGISTRY.allFlags(), context);
        this.context = context;
    }

    /** Sapling drop chances for ancient oak leaves, one entry per fortune level. */
    private static final float[] ANCIENT_OAK_SAPLING_CHANCES = {
            0.025f,
            0.027777778f,
            0.03125f,
            0.041666668f,
            0.1f
    };

    /**
     * Most ancient oak blocks drop themselves. The slab, door and leaves use the base class
     * helpers, so double slabs, two-block doors and leaf drops follow the standard block rules.
     */
    private void ancientOak() {
        for (String id : List.of(
                "ancient_oak_log",
                "ancient_oak_wood",
                "stripped_ancient_oak_log",
                "stripped_ancient_oak_wood",
                "ancient_oak_planks",
                "ancient_oak_stairs",
                "ancient_oak_fence",
                "ancient_oak_fence_gate",
                "ancient_oak_trapdoor",
                "ancient_oak_button",
                "ancient_oak_pressure_plate",
                "ancient_oak_sapling")) {
            // The sapling is in this list, so it drops itself; the same sapling is also what the
            // leaves table below can drop.
            dropSelf(AncientOak.block(id));
        }
        var slab = AncientOak.block("ancient_oak_slab");
        add(slab, createSlabItemTable(slab));
        var door = AncientOak.block("ancient_oak_door");
        add(door, createDoorTable(door));
        var leaves = AncientOak.block("ancient_oak_leaves");
        // The leaves may drop the ancient oak sapling, with the chance taken from
        // ANCIENT_OAK_SAPLING_CHANCES by fortune level.
        add(
                leaves,
                createLeavesDrops(
                        leaves,
                        AncientOak.block("ancient_oak_sapling"),
                        ANCIENT_OAK_SAPLING_CHANCES));
    }

    @Override
    protected void generate() {
        // getKnownBlocks also returns the ancient oak blocks, and the class checks below do not
        // cover them, so their tables have to come from this call.
        ancientOak();
        // Each branch ends with continue, so a block that is an instance of several listed classes
        // gets only the table of the first check it passes.
        for (Block block : getKnownBlocks()) {
            if (block instanceof BlockIngredient ingredient) {
                this.add(block, ingredientDrops(block, ingredient));
                continue;
            }
            if (block instanceof BlockTangleBranch branch) {
                // The branch drops the ingredient item looked up by the ingredient's registry
                // name, not the block itself.
                this.add(block, LootTable.lootTable().withPool(this.singleItem(ItemRegistry.getItemFromRegistry(branch.getIngredient().getRegistryName()))));
                continue;
            }
            if (block instanceof BlockKelpStalk stalk) {
                this.add(block, LootTable.lootTable().withPool(this.singleItem(ItemRegistry.getItemFromRegistry(stalk.getIngredient().getRegistryName()))));
                continue;
            }
            if (block instanceof BlockInfectedLog log) {
                // An infected log drops the log block of its wood type.
                this.dropOther(block, log.getWood().log());
                continue;
            }
            if (block instanceof BlockAlchemyCauldron) {
                // The cauldron breaks into a vanilla cauldron and a campfire, each from its own
                // single-roll pool.
                this.add(block, LootTable.lootTable().withPool(this.singleItem(Blocks.CAULDRON)).withPool(this.singleItem(Blocks.CAMPFIRE)));
                continue;
            }
            if (block instanceof BlockAlchemyMachineCore || block instanceof BlockAlchemyMachineUpgrade) {
                // Machine blocks drop themselves, through singleItem with its explosion-survival
                // condition.
                this.add(block, LootTable.lootTable().withPool(this.singleItem(block)));
                continue;
            }
            if (block instanceof BlockResearchDesk) {
                this.dropSelf(block);
                continue;
            }
            if (block instanceof BlockMineralBuddingGeneric) {
                // Budding blocks get an empty table, so they drop nothing in any case.
                this.add(block, BlockLootSubProvider.noDrop());
                continue;
            }
            // This check comes before the cluster check, so a block that is both kinds drops
            // itself.
            if (block instanceof BlockMineralGeneric) {
                this.dropSelf(block);
                continue;
            }
            if (block instanceof BlockMineralClusterGeneric mineralCluster) {
                // With silk touch the cluster drops itself. Otherwise it drops the ingredient item
                // with a count from mineralYield, reduced by explosion decay: a LARGE bud gives 2
                // items, a CLUSTER between 3 and 4. This branch is last, so it needs no continue.
                this.add(block, createSilkTouchDispatchTable(block, this.applyExplosionDecay(block,
                        LootItem.lootTableItem(ItemRegistry.getItemFromRegistry(mineralCluster.getIngredient().getRegistryName())).apply(SetItemCountFunction.setCount(mineralYield(mineralCluster.getSize()))))));
            }
        }
    }

    /**
     * Maps a bud size to a drop count: LARGE gives exactly 2, CLUSTER gives between 3 and 4, and
     * every other size gives 1.
     */
    private static Holder<ContextIntProvider> mineralYield(BlockRegistry.BudSize size) {
        return switch (size) {
            case LARGE -> ContextIntProviders.exactly(2);
            case CLUSTER -> ContextIntProviders.between(3, 4);
            default -> ContextIntProviders.exactly(1);
        };
    }

    /**
     * The base class uses this list as the set of blocks that need tables. Any registry entry
     * whose key contains "ancient_oak" is added unless it is an infected log. Other blocks are
     * added only if they belong to one of the classes that generate handles.
     */
    @Override
    protected Iterable<Block> getKnownBlocks() {
        List<Block> blocks = new ArrayList<>();
        for (Map.Entry<String, DeferredBlock<Block>> entry : BlockRegistry.BLOCK_REGISTRY.entrySet()) {
            Block block = entry.getValue().get();
            // An infected log whose key contains "ancient_oak" skips this shortcut, but it is
            // still added by the class check below, because BlockInfectedLog is in that list.
            if (entry.getKey().contains("ancient_oak") && !(block instanceof BlockInfectedLog)) {
                blocks.add(block);
                continue;
            }
            if (block instanceof BlockIngredient
                    || block instanceof BlockAlchemyCauldron
                    || block instanceof BlockTangleBranch
                    || block instanceof BlockKelpStalk
                    || block instanceof BlockInfectedLog
                    || block instanceof BlockAlchemyMachineCore
                    || block instanceof BlockAlchemyMachineUpgrade
                    || block instanceof BlockMineralGeneric
                    || block instanceof BlockMineralBuddingGeneric
                    || block instanceof BlockMineralClusterGeneric
                    || block instanceof BlockResearchDesk) {
                blocks.add(block);
            }
        }
        return blocks;
    }

    /**
     * The ripe item is looked up by the ingredient's registry name and the seed by the ingredient
     * itself. The block's subclass picks which pools are built and on which state conditions.
     */
    private LootTable.Builder ingredientDrops(Block block, BlockIngredient ingredient) {
        ItemLike ripe = ItemRegistry.getItemFromRegistry(ingredient.getIngredient().getRegistryName());
        ItemLike seed = ItemRegistry.getSeedByIngredient(ingredient.getIngredient());

        // For berries, only the lower half drops anything: always a seed, plus 1 to 3 ripe items
        // while the block is fruiting.
        if (ingredient instanceof BlockIngredientBerry) {
            return LootTable.lootTable()
                    .withPool(singleItem(seed).when(lowerHalf(block)))
                    .withPool(harvestPool(ripe, 1, 3).when(lowerHalf(block)).when(fruiting(block)));
        }

        // A patch drops its seed and 1 to 2 ripe items only when it is at max age; a younger patch
        // drops nothing.
        if (ingredient instanceof BlockIngredientPatch) {
            return LootTable.lootTable()
                    .withPool(singleItem(seed).when(mature(block, ingredient, null)))
                    .withPool(harvestPool(ripe, 1, 2).when(mature(block, ingredient, null)));
        }

        // For tall plants, only the lower half drops: a seed while it is not at max age, or 2 to 4
        // ripe items once it is.
        if (ingredient instanceof BlockIngredientTall) {
            return LootTable.lootTable()
                    .withPool(singleItem(seed).when(lowerHalf(block)).when(mature(block, ingredient, null).invert()))
                    .withPool(harvestPool(ripe, 2, 4).when(lowerHalf(block)).when(mature(block, ingredient, null)));
        }

        // The remaining kinds share a seed pool that drops only while the block is below max age.
        LootTable.Builder table = LootTable.lootTable()
                .withPool(singleItem(ItemRegistry.getSeedByIngredient(ingredient.getIngredient())).when(mature(block, ingredient, null).invert()));

        // Wild ingredients at max age drop 2 to 4 ripe items when WILD is false and 4 to 8 when it
        // is true.
        if (ingredient instanceof BlockIngredientWild) {
            return table
                    .withPool(harvestPool(ripe, 2, 4).when(mature(block, ingredient, false)))
                    .withPool(harvestPool(ripe, 4, 8).when(mature(block, ingredient, true)));
        }

        // Any other ingredient drops 2 to 4 ripe items at max age.
        return table.withPool(harvestPool(ripe, 2, 4).when(mature(block, ingredient, null)));
    }

    /**
     * The condition matches the block at the ingredient's max age. A null wild leaves the WILD
     * property unchecked, while true or false also requires WILD to equal that value.
     */
    private LootItemCondition.Builder mature(Block block, BlockIngredient ingredient, Boolean wild) {
        StatePropertiesPredicate.Builder state = StatePropertiesPredicate.Builder.properties()
                .hasProperty(ingredient.getAgeProperty(), ingredient.getMaxAge());
        if (wild != null) {
            state.hasProperty(BlockIngredientWild.WILD, wild);
        }
        return stateMatches(block, state);
    }

    private LootItemCondition.Builder lowerHalf(Block block) {
        return stateMatches(block, StatePropertiesPredicate.Builder.properties()
                .hasProperty(BlockIngredientTall.HALF, DoubleBlockHalf.LOWER));
    }

    private LootItemCondition.Builder fruiting(Block block) {
        return stateMatches(block, StatePropertiesPredicate.Builder.properties()
                .hasProperty(BlockIngredientBerry.FRUITING, true));
    }

    /**
     * The condition resolves the block through the registry lookup taken from the stored context.
     */
    private LootItemCondition.Builder stateMatches(Block block, StatePropertiesPredicate.Builder state) {
        return MatchBlock.blockMatches(this.context.lookup(Registries.BLOCK), block, state);
    }

    /**
     * One roll of a single entry, whose count is drawn between min and max; for example, 2 and 4
     * gives a count in that range.
     */
    private LootPool.Builder harvestPool(ItemLike item, int min, int max) {
        return createPoolBuilder()
                .setRolls(ContextIntProviders.exactly(1))
                .add(LootItem.lootTableItem(item).apply(SetItemCountFunction.setCount(ContextIntProviders.between(min, max))));
    }

    /**
     * One roll of the item with no count function, so it drops a single item.
     */
    private LootPool.Builder singleItem(ItemLike item) {
        return createPoolBuilder()
                .setRolls(ContextIntProviders.exactly(1))
                .add(LootItem.lootTableItem(item));
    }

    /**
     * Every pool from singleItem and harvestPool starts here, so an explosion that destroys the
     * block can drop nothing from these pools.
     */
    private LootPool.Builder createPoolBuilder() {
        return LootPool.lootPool().when(ExplosionCondition.survivesExplosion());
    }
}
