/*
 * Each test starts a fresh game world in its own temporary folder and puts a block state at one
 * fixed spot above a dirt floor. The server-side player then breaks that block through the game
 * mode, and the item entities left in the level are tallied by item path. Each test checks those
 * tallies against exact counts or ranges: crops by ripeness and wildness, mineral clusters by size
 * and silk touch, wood and work blocks by tool, and a creative player who gets nothing. Because
 * breakAt empties the level's entities before each break, every tally holds the drops of that one
 * break only.
 */
package renvorio.alchemia.common.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyCauldron;
import renvorio.alchemia.common.blocks.blockentity.BlockAlchemyMachineCore;
import renvorio.alchemia.common.blocks.blockentity.BlockResearchDesk;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.BlockRegistry;

/** Blocks the player breaks, as the game has them broken, drop what the mod's loot tables give. */
class BlockDropsTest {
    /**
     * The block under test is always set here, with the dirt that start places one below it giving
     * crops and plants something to stand on.
     */
    private static final BlockPos POS = new BlockPos(0, 65, 0);

    /**
     * JUnit hands each test a new temporary directory, so no world saved by an earlier test is
     * loaded again.
     */
    @TempDir
    Path folder;

    private Game game;
    private ServerLevel level;

    @BeforeEach
    void start() {
        // A new game for every test, closed in stop, so a flag such as the creative instabuild set
        // at the end of the last test never reaches another test.
        game = Launch.start(folder, "world", 1);
        level = game.overworld();
        // The dirt goes in before any test block, so anything placed at POS has soil beneath it.
        level.setBlock(POS.below(), Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * Looks a block up by registry id; get() on the registered entry fails the test at once if the
     * id is wrong.
     */
    private static Block block(String id) {
        return BlockRegistry.BLOCK_REGISTRY.get(id).get();
    }

    /**
     * The cast means only ingredients whose block is a BlockIngredient may be passed; the state is
     * set to the block's own maximum age, which the tests treat as ripe.
     */
    private static BlockState ripe(Ingredients ingredient) {
        BlockIngredient block = (BlockIngredient) BlockRegistry.getBlock(ingredient).get();
        return block.defaultBlockState().setValue(block.getAgeProperty(), block.getMaxAge());
    }

    /**
     * The tool used for the silk touch and fortune cases is an iron axe carrying the requested
     * enchantment at the requested level.
     */
    private static ItemStack enchanted(ResourceKey<Enchantment> enchantment, int level) {
        ItemStack tool = new ItemStack(Items.IRON_AXE);
        tool.enchant(enchantment, level);
        return tool;
    }

    /** Sets the state, has the player break the block at pos with the tool in the main hand, and counts what dropped by item. */
    private Map<String, Integer> breakAt(BlockPos pos, BlockState state, ItemStack tool) {
        // Emptying the entities first keeps drops from earlier breaks in the same test out of this
        // tally.
        level.entities().clear();
        // The state always goes at POS while the break happens at pos; the two differ only for the
        // fern, whose top half is broken at POS.above().
        level.setBlock(POS, state, Block.UPDATE_ALL);
        // Replaces whatever the main hand held, and ItemStack.EMPTY makes it a bare-hand break.
        game.player().setItemInHand(InteractionHand.MAIN_HAND, tool);
        // A break the game refuses fails the test here, before any drops are counted.
        assertTrue(game.player().gameMode.destroyBlock(pos));
        Map<String, Integer> drops = new TreeMap<>();
        for (Entity entity : level.entities()) {
            if (entity instanceof ItemEntity item) {
                // Keys are item paths without namespace, and merge with Integer::sum adds up
                // several entities of one item; for example, entities of 1 and 2 dreambeets give
                // {"dreambeet"=3}, and the TreeMap keeps keys sorted.
                drops.merge(BuiltInRegistries.ITEM.getKey(item.getItem().getItem()).getPath(), item.getItem().getCount(), Integer::sum);
            }
        }
        return drops;
    }

    private Map<String, Integer> breakWith(BlockState state, ItemStack tool) {
        return breakAt(POS, state, tool);
    }

    private static void assertBetween(int min, int max, Integer count) {
        // A null count, meaning the item never dropped, fails just as an out-of-range count does,
        // and the message then reads "null".
        assertTrue(count != null && count >= min && count <= max, String.valueOf(count));
    }

    @Test
    void cropsDropTheirHarvestWhenRipeAndTheirSeedBeforeTallPlantsFromTheLowerHalfAndFruitingBushesBoth() {
        // A ripe crop broken by hand must give only its harvest, 2 to 4 of it, and no seeds.
        Map<String, Integer> beets = breakWith(ripe(Ingredients.Dreambeet), ItemStack.EMPTY);
        assertEquals(Set.of("dreambeet"), beets.keySet());
        assertBetween(2, 4, beets.get("dreambeet"));
        // The default, unripe state must give exactly one seed and nothing else.
        assertEquals(Map.of("dreambeet_seeds", 1), breakWith(BlockRegistry.getBlock(Ingredients.Dreambeet).get().defaultBlockState(), ItemStack.EMPTY));
        assertBetween(2, 4, breakWith(ripe(Ingredients.Firebell).setValue(BlockIngredientWild.WILD, false), ItemStack.EMPTY).get("firebell"));
        // The same ripe firebell marked wild must give 4 to 8, twice the 2 to 4 of the tame one
        // just above.
        assertBetween(4, 8, breakWith(ripe(Ingredients.Firebell).setValue(BlockIngredientWild.WILD, true), ItemStack.EMPTY).get("firebell"));

        // The ripe fern grows its top on placing; broken there, the lower half falls with it and gives the one harvest.
        Map<String, Integer> fern = breakAt(POS.above(), ripe(Ingredients.Evergreen_Fern), ItemStack.EMPTY);
        assertEquals(Set.of("evergreen_fern"), fern.keySet());
        assertBetween(2, 4, fern.get("evergreen_fern"));

        // A fruiting bush must give both a single seed and 1 to 3 berries.
        Map<String, Integer> berries = breakWith(ripe(Ingredients.Mageberry).setValue(BlockIngredientBerry.FRUITING, true), ItemStack.EMPTY);
        assertEquals(1, berries.get("mageberry_seeds"));
        assertBetween(1, 3, berries.get("mageberry"));
    }

    @Test
    void mineralsDropTheirIngredientBySizeOrThemselvesToSilkTouchAndBuddingBlocksNothing() {
        // The list's first entry must drop one fire citrine and its last must drop the cluster
        // item under silk touch, so the list runs from that smallest block to the cluster.
        var sizes = BlockRegistry.getClusterBlocks(Ingredients.Fire_Citrine);
        assertEquals(Map.of("fire_citrine", 1), breakWith(sizes.getFirst().defaultBlockState(), ItemStack.EMPTY));
        assertEquals(Map.of("fire_citrine", 2), breakWith(block("fire_citrine_bud_large").defaultBlockState(), ItemStack.EMPTY));
        // Without silk touch the cluster gives the loose ingredient, 3 or 4 of it, while the large
        // bud named above gives exactly 2.
        assertBetween(3, 4, breakWith(sizes.getLast().defaultBlockState(), ItemStack.EMPTY).get("fire_citrine"));
        assertEquals(Map.of("fire_citrine_cluster", 1), breakWith(sizes.getLast().defaultBlockState(), enchanted(Enchantments.SILK_TOUCH, 1)));
        // Even silk touch gets nothing from the budding block.
        assertEquals(Map.of(), breakWith(BlockRegistry.getGeodeBuddingBlock(Ingredients.Fire_Citrine).defaultBlockState(), enchanted(Enchantments.SILK_TOUCH, 1)));
    }

    @Test
    void woodAndWorkBlocksDropByTheirTablesAndNothingInCreative() {
        BlockState leaves = AncientOak.block("ancient_oak_leaves").defaultBlockState();
        // Shears make the leaves drop themselves and nothing else.
        assertEquals(Map.of("ancient_oak_leaves", 1), breakWith(leaves, new ItemStack(Items.SHEARS)));
        // Otherwise a sapling now and then, more often with fortune.
        int plain = 0, lucky = 0;
        // 400 breaks with a bare hand and 400 with Fortune IV, sapling counts summed separately,
        // since a single break is too random to compare.
        for (int i = 0; i < 400; i++) {
            plain += breakWith(leaves, ItemStack.EMPTY).getOrDefault("ancient_oak_sapling", 0);
            lucky += breakWith(leaves, enchanted(Enchantments.FORTUNE, 4)).getOrDefault("ancient_oak_sapling", 0);
        }
        // The check needs at least one plain sapling, more with fortune, and fewer than 80 lucky
        // ones, which means under one sapling in five breaks even with Fortune IV.
        assertTrue(plain > 0 && plain < lucky && lucky < 80, plain + " " + lucky);

        // The infected log gives a plain oak log, not itself.
        assertEquals(Map.of("oak_log", 1), breakWith(block("sulphur_shelf_infected_oak_log").defaultBlockState(), ItemStack.EMPTY));
        assertEquals(Map.of("ancient_oak_slab", 1), breakWith(AncientOak.block("ancient_oak_slab").defaultBlockState(), ItemStack.EMPTY));
        // The cauldron breaks into a vanilla cauldron and a campfire, one of each.
        assertEquals(Map.of("cauldron", 1, "campfire", 1), breakWith(block(BlockAlchemyCauldron.ID).defaultBlockState(), ItemStack.EMPTY));
        assertEquals(Map.of("research_desk", 1), breakWith(block(BlockResearchDesk.ID).defaultBlockState(), ItemStack.EMPTY));
        assertEquals(Map.of("alchemy_machine_core", 1), breakWith(block(BlockAlchemyMachineCore.ID).defaultBlockState(), ItemStack.EMPTY));

        // With instabuild on the player breaks as in creative mode, and the same machine core that
        // just dropped itself must now drop nothing.
        game.player().getAbilities().instabuild = true;
        assertEquals(Map.of(), breakWith(block(BlockAlchemyMachineCore.ID).defaultBlockState(), ItemStack.EMPTY));
    }
}
