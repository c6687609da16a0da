/*
 * Reads each of the mod's world features from JSON through Feature's codec and places it in a
 * started overworld with a fixed random seed. Each test builds the ground it needs at HERE, where
 * placement must succeed, and contrasting ground at THERE, where placement must return false and
 * leave the blocks as they were. Block states are then checked position by position. The helpers
 * fill boxes and count the blocks that differ from an expected one.
 */
package renvorio.alchemia.common.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.blocks.AncientOak;
import renvorio.alchemia.common.blocks.BlockIngredientWild;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.BlockRegistry;

class WorldFeaturesTest {
    @TempDir
    Path folder;

    private static final BlockPos HERE = new BlockPos(0, 64, 0);
    /** Far enough from HERE that nothing placed at one reaches the other. */
    private static final BlockPos THERE = new BlockPos(100, 64, 0);

    /** Reads a feature as a data pack's feature file is read: its type names the registered codec. */
    private static DataResult<Feature> read(String json) {
        // A type with no registered codec or a bad field gives an error result, which callers
        // check with getOrThrow or isSuccess.
        return Feature.DIRECT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json));
    }

    /** Places the feature as world generation does. */
    private static boolean place(Feature feature, ServerLevel level, BlockPos origin) {
        // Seed 5 is fixed, so each run places the same shapes; each call builds a fresh chunk
        // generator.
        return feature.place(level, new ChunkGenerator(), RandomSource.create(5), origin);
    }

    /** Fills the box between the two corners with the block. */
    private static void fill(ServerLevel level, BlockPos from, BlockPos to, Block block) {
        // betweenClosed includes both corners, so HERE to HERE.above(5) covers 6 blocks.
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    /** How many blocks in the box between the two corners are not the block. */
    private static int others(ServerLevel level, BlockPos from, BlockPos to, Block block) {
        int others = 0;
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            // Counting mismatches lets a test assert 0 for a fully matching box, or subtract the
            // count from the box size to count matches.
            others += level.getBlockState(pos).is(block) ? 0 : 1;
        }
        return others;
    }

    @Test
    void anAncientOakGrowsItsConfiguredHeightOnSoilAndNothingOnStone() {
        Game game = Launch.start(folder, "world", 1);
        ServerLevel level = game.overworld();
        Feature oak = read("""
                {"type": "alchemia:ancient_oak", "min_height": 15, "height_spread": 1}""").getOrThrow();
        // Soil one block below the origin over an 18 by 18 square, -8 to 9 on x and z, and the
        // same square of stone at THERE.
        fill(level, HERE.offset(-8, -1, -8), HERE.offset(9, -1, 9), Blocks.GRASS_BLOCK);
        fill(level, THERE.offset(-8, -1, -8), THERE.offset(9, -1, 9), Blocks.STONE);

        assertTrue(place(oak, level, HERE));
        Block log = AncientOak.block(AncientOak.LOG);
        // With min_height 15 and seed 5, the trunk fills a 2 by 2 column of 15 logs from y 64 to
        // 78; y 79 is not log and y 80 holds leaves.
        assertEquals(0, others(level, HERE, HERE.offset(1, 14, 1), log));
        assertNotEquals(log, level.getBlockState(HERE.above(15)).getBlock());
        assertTrue(level.getBlockState(HERE.above(16)).is(AncientOak.block(AncientOak.LEAVES)));

        // On stone the oak refuses, and the whole 18 by 31 by 18 box above, y 64 to 94, stays air,
        // so a refusal leaves no partial tree.
        assertFalse(place(oak, level, THERE));
        assertEquals(0, others(level, THERE.offset(-8, 0, -8), THERE.offset(9, 30, 9), Blocks.AIR));
        game.stop();
    }

    @Test
    void aMiniatureGeodeHollowsSolidStoneButNotOpenAir() {
        Game game = Launch.start(folder, "world", 1);
        ServerLevel level = game.overworld();
        Feature geode = read("""
                {"type": "alchemia:crystal_geode", "mineral": "cloud_crystal", "variant": "miniature"}""").getOrThrow();
        // An 11 block stone cube centred on HERE, big enough for the miniature geode with stone
        // left over four blocks out.
        fill(level, HERE.offset(-5, -5, -5), HERE.offset(5, 5, 5), Blocks.STONE);

        assertTrue(place(geode, level, HERE));
        // Tracing outward from the centre: the last cluster block facing up, the geode block
        // beneath it, air above, calcite two blocks out, smooth basalt at (2, 1, 1), and untouched
        // stone four blocks out.
        BlockState cluster = level.getBlockState(HERE);
        assertEquals(BlockRegistry.getClusterBlocks(Ingredients.Cloud_Crystal).getLast(), cluster.getBlock());
        assertEquals(Direction.UP, cluster.getValue(AmethystClusterBlock.FACING));
        assertEquals(BlockRegistry.getGeodeBlock(Ingredients.Cloud_Crystal), level.getBlockState(HERE.below()).getBlock());
        assertTrue(level.getBlockState(HERE.above()).isAir());
        assertEquals(Blocks.CALCITE, level.getBlockState(HERE.offset(2, 0, 0)).getBlock());
        assertEquals(Blocks.SMOOTH_BASALT, level.getBlockState(HERE.offset(2, 1, 1)).getBlock());
        assertEquals(Blocks.STONE, level.getBlockState(HERE.offset(4, 0, 0)).getBlock());

        // THERE is open air, so the geode refuses and the 9 block cube around it stays air.
        assertFalse(place(geode, level, THERE));
        assertEquals(0, others(level, THERE.offset(-4, -4, -4), THERE.offset(4, 4, 4), Blocks.AIR));

        // An unknown mineral or variant is a data error, not a geode of nothing.
        assertFalse(read("""
                {"type": "alchemia:crystal_geode", "mineral": "diamond", "variant": "miniature"}""").isSuccess());
        assertFalse(read("""
                {"type": "alchemia:crystal_geode", "mineral": "cloud_crystal", "variant": "huge"}""").isSuccess());
        game.stop();
    }

    @Test
    void aWildPlantGrowsOnGrassButNotOnStone() {
        Game game = Launch.start(folder, "world", 1);
        ServerLevel level = game.overworld();
        // plant is a full block state, a name plus properties, so stage 5 and the wild flag come
        // from the JSON.
        Feature plant = read("""
                {"type": "alchemia:wild_plant",
                 "plant": {"Name": "alchemia:firebell", "Properties": {"age": "5", "wild": "true"}}}""").getOrThrow();
        // Only the block under each origin is set: grass under HERE and stone under THERE.
        level.setBlock(HERE.below(), Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(THERE.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);

        assertTrue(place(plant, level, HERE));
        BlockState firebell = level.getBlockState(HERE);
        assertEquals(BlockRegistry.getBlock(Ingredients.Firebell).get(), firebell.getBlock());
        assertEquals(5, firebell.getValue(BlockIngredientWild.STAGE));
        assertTrue(firebell.getValue(BlockIngredientWild.WILD));

        // On stone the placement fails and the origin stays air.
        assertFalse(place(plant, level, THERE));
        assertTrue(level.getBlockState(THERE).isAir());
        game.stop();
    }

    @Test
    void shelfFungusInfectsALivingTrunkButNotADeadOne() {
        Game game = Launch.start(folder, "world", 1);
        ServerLevel level = game.overworld();
        Feature infection = read("""
                {"type": "alchemia:shelf_infection", "fungus": "sulphur_shelf", "spread": 0}""").getOrThrow();
        // Dirt under a column of 6 oak logs, y 64 to 69, with no leaves yet.
        level.setBlock(HERE.below(), Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
        fill(level, HERE, HERE.above(5), Blocks.OAK_LOG);

        // Without leaves the tree is dead, and the fungus leaves it alone.
        assertFalse(place(infection, level, HERE));
        // The refused trunk keeps all 6 of its plain oak logs.
        assertEquals(0, others(level, HERE, HERE.above(5), Blocks.OAK_LOG));

        // A 5 by 5 canopy two blocks thick, just above the trunk, makes the tree count as living.
        fill(level, HERE.offset(-2, 6, -2), HERE.offset(2, 7, 2), Blocks.OAK_LEAVES);
        assertTrue(place(infection, level, HERE));
        Block infected = BlockRegistry.BLOCK_REGISTRY.get("sulphur_shelf_infected_oak_log").get();
        // 6 minus the uninfected count gives the number infected; with spread 0 and seed 5 the
        // test accepts 1 or 2, and the next check shows that every other log is still plain oak.
        int infectedLogs = 6 - others(level, HERE, HERE.above(5), infected);
        assertTrue(infectedLogs == 1 || infectedLogs == 2, "infected logs: " + infectedLogs);
        assertEquals(infectedLogs, others(level, HERE, HERE.above(5), Blocks.OAK_LOG));
        game.stop();
    }
}
