/*
 * Checks that a budding mineral block grows buds on its faces under random ticks. Each test starts
 * a game in a temporary folder, places the budding block for one ingredient at BUDDING, then calls
 * randomTick on it 2000 times with a seeded random source and inspects the six neighbours. The
 * first test follows the block above through its stages and checks that every face ends as an
 * outward cluster. The second test surrounds the block with stone and water to check which
 * neighbours may start a bud.
 */
package renvorio.alchemia.common.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.BlockRegistry;

class MineralTest {
    @TempDir
    Path folder;

    /**
     * Both tests place the budding block here and read every neighbour relative to it.
     */
    private static final BlockPos BUDDING = new BlockPos(0, 64, 0);

    @Test
    void aBuddingMineralGrowsEachFaceABudThatBecomesAClusterFacingOut() {
        Game game = Launch.start(folder, "world", 1);
        ServerLevel level = game.overworld();
        level.setBlock(BUDDING, BlockRegistry.getGeodeBuddingBlock(Ingredients.Cloud_Crystal).defaultBlockState(), Block.UPDATE_ALL);

        // The blocks seen above the budding block, in the order they first appear.
        List<Block> grownAbove = new ArrayList<>();
        // A fixed seed gives the same tick sequence on every run, so 2000 ticks always reach the
        // same end state.
        RandomSource random = RandomSource.create(6);
        for (int i = 0; i < 2000; i++) {
            level.getBlockState(BUDDING).randomTick(level, BUDDING, random);
            Block above = level.getBlockState(BUDDING.above()).getBlock();
            // Consecutive repeats are skipped, so a stage that sits above for many ticks counts
            // once: small, small, medium is recorded as small, medium.
            if (above != Blocks.AIR && (grownAbove.isEmpty() || grownAbove.getLast() != above)) {
                grownAbove.add(above);
            }
        }

        // Small, medium, large, then the cluster, which grows no further.
        assertEquals(BlockRegistry.getClusterBlocks(Ingredients.Cloud_Crystal), grownAbove);
        // The last recorded block is the one the stages end on, and each face must end on the same
        // block.
        Block cluster = grownAbove.getLast();
        // Direction.values() has all six faces, so buds below and beside count as well as the one
        // above.
        for (Direction face : Direction.values()) {
            BlockState bud = level.getBlockState(BUDDING.relative(face));
            assertEquals(cluster, bud.getBlock());
            // FACING must equal the face the bud sits on, so each cluster points away from the
            // budding block.
            assertEquals(face, bud.getValue(AmethystClusterBlock.FACING));
        }
        game.stop();
    }

    @Test
    void budsStartInStillWaterButNotInFlowingWaterOrSolidBlocks() {
        Game game = Launch.start(folder, "world", 1);
        ServerLevel level = game.overworld();
        level.setBlock(BUDDING, BlockRegistry.getGeodeBuddingBlock(Ingredients.Earth_Pyrite).defaultBlockState(), Block.UPDATE_ALL);
        // A water state with LEVEL 3 is not a source block.
        BlockState flowing = Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 3);
        for (Direction face : Direction.values()) {
            // All six faces get stone first; the next two lines replace only the top and bottom,
            // so the four horizontal faces stay solid.
            level.setBlock(BUDDING.relative(face), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        level.setBlock(BUDDING.above(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(BUDDING.below(), flowing, Block.UPDATE_ALL);

        RandomSource random = RandomSource.create(6);
        for (int i = 0; i < 2000; i++) {
            level.getBlockState(BUDDING).randomTick(level, BUDDING, random);
        }

        // Only the still water above was grown through, ending as the last block of the cluster
        // list.
        assertEquals(BlockRegistry.getClusterBlocks(Ingredients.Earth_Pyrite).getLast(), level.getBlockState(BUDDING.above()).getBlock());
        // The whole state is compared, so the flowing water must keep its level as well as its
        // block.
        assertEquals(flowing, level.getBlockState(BUDDING.below()));
        assertEquals(Blocks.STONE, level.getBlockState(BUDDING.relative(Direction.NORTH)).getBlock());
        game.stop();
    }
}
