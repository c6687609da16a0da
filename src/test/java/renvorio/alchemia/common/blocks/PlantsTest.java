/*
 * Tests for the mod's plant blocks: crops from seeds, tall two-block plants, berry bushes,
 * spreading water-bank patches, water plants and fungus shelves on logs. Each test starts a fresh
 * game, builds its ground by hand with set, and drives growth by calling randomTick directly
 * through tickUntil instead of waiting for world ticks. use calls the item's own useOn and pick
 * calls the block's useWithoutItem, so neither goes through the player's game mode. One seeded
 * random source feeds every tick in a test, so its outcomes repeat from run to run.
 */
package renvorio.alchemia.common.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import renvorio.alchemia.Launch;
import renvorio.alchemia.common.items.helper.Ingredients;
import renvorio.alchemia.registration.registers.BlockRegistry;
import renvorio.alchemia.registration.registers.ItemRegistry;

class PlantsTest {
    @TempDir
    Path folder;

    private Game game;
    private ServerLevel level;
    /**
     * JUnit makes a new test instance for each test method, so each test starts from the same seed
     * 7.
     */
    private final RandomSource random = RandomSource.create(7);

    @BeforeEach
    void start() {
        game = Launch.start(folder, "world", 1);
        level = game.overworld();
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    private static Block block(Ingredients ingredient) {
        return BlockRegistry.getBlock(ingredient).get();
    }

    private void set(BlockPos pos, BlockState state) {
        // UPDATE_ALL notifies neighbours and sends the change on, as a block set during play
        // would.
        level.setBlock(pos, state, Block.UPDATE_ALL);
    }

    /** The player uses the stack in the main hand on a face of the block. */
    private InteractionResult use(ItemStack stack, BlockPos pos, Direction face) {
        ServerPlayer player = game.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // Only the item's useOn runs, not the block's own use handling; the stack is also put in
        // the hand, and the tests read its count afterwards.
        return stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false)));
    }

    /** The player uses the block with an empty hand. */
    private InteractionResult pick(BlockPos pos) {
        // The hit is at the block's centre on its top face.
        return level.getBlockState(pos).useWithoutItem(level, game.player(), new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Random ticks at the position until the condition holds, at most {@code ticks} of them; whether it came to hold. */
    private boolean tickUntil(BlockPos pos, int ticks, Predicate<ServerLevel> done) {
        // The condition is checked before each tick, so no tick runs once it holds. With l ->
        // false the loop runs exactly the given number of ticks, which the tests use to show that
        // nothing changes.
        for (int i = 0; i < ticks && !done.test(level); i++) {
            // The state is read again each round because a tick may replace it.
            level.getBlockState(pos).randomTick(level, pos, random);
        }
        return done.test(level);
    }

    private List<ItemEntity> drops() {
        // Every item entity in the level, from any earlier step of the test as well.
        return level.entities().stream().filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
    }

    @Test
    void aSeedPlantsItsCropOnSoilWhereRandomTicksAgeItAndAWildPlantStaysWild() {
        BlockPos soil = new BlockPos(0, 64, 0);
        set(soil, Blocks.DIRT.defaultBlockState());
        set(soil.relative(Direction.EAST), Blocks.STONE.defaultBlockState());
        // Two seeds, so the count after the failed and the successful use shows only the second
        // one consumed a seed.
        ItemStack seeds = new ItemStack(ItemRegistry.getSeedByIngredient(Ingredients.Druids_Rosemary), 2);

        // Stone is no soil; dirt is.
        assertEquals(InteractionResult.FAIL, use(seeds, soil.relative(Direction.EAST), Direction.UP));
        // The refused seed leaves the air above the stone as it was.
        assertTrue(level.isEmptyBlock(soil.relative(Direction.EAST).above()));
        assertEquals(InteractionResult.SUCCESS, use(seeds, soil, Direction.UP));
        assertEquals(1, seeds.getCount());
        BlockPos crop = soil.above();
        BlockIngredient plant = (BlockIngredient) block(Ingredients.Druids_Rosemary);
        // A freshly planted crop starts at age 0.
        assertEquals(0, plant.getAge(level.getBlockState(crop)));

        assertTrue(tickUntil(crop, 500, l -> plant.isMaxAge(l.getBlockState(crop))));
        // Full growth for this crop is age 3.
        assertEquals(3, plant.getAge(level.getBlockState(crop)));
        // At full age the crop stops taking random ticks.
        assertFalse(level.getBlockState(crop).isRandomlyTicking());

        // A wild plant, as world generation places it, keeps its flag through every stage.
        BlockPos wildSoil = new BlockPos(4, 64, 0);
        set(wildSoil, Blocks.GRASS_BLOCK.defaultBlockState());
        BlockPos wild = wildSoil.above();
        set(wild, block(Ingredients.Boombloom).defaultBlockState().setValue(BlockIngredientWild.WILD, true));
        // A wild plant is set directly with WILD true and ticked until it reaches STAGE 5.
        assertTrue(tickUntil(wild, 1000, l -> l.getBlockState(wild).getValue(BlockIngredientWild.STAGE) == 5));
        // WILD must still be true after all the stages.
        assertTrue(level.getBlockState(wild).getValue(BlockIngredientWild.WILD));
    }

    @Test
    void aTallPlantGrowsItsTopFromAgeTwoOnlyWithRoomAndACreativeBreakOfTheTopTakesBoth() {
        Block fern = block(Ingredients.Evergreen_Fern);
        // The fern stands at y 65 on dirt at y 64, with air above.
        BlockPos lower = new BlockPos(0, 65, 0);
        BlockPos upper = lower.above();
        set(lower.below(), Blocks.DIRT.defaultBlockState());
        set(lower, fern.defaultBlockState());

        // Ticks go to the lower half only, until the upper position holds the fern.
        assertTrue(tickUntil(lower, 500, l -> l.getBlockState(upper).is(fern)));
        BlockState top = level.getBlockState(upper);
        assertEquals(DoubleBlockHalf.UPPER, top.getValue(BlockIngredientTall.HALF));
        assertEquals(2, top.getValue(BlockIngredient.AGE));
        // The top appears at age 2, and both halves then carry the same age.
        assertEquals(2, level.getBlockState(lower).getValue(BlockIngredient.AGE));

        game.player().getAbilities().instabuild = true;
        // With instabuild set, destroyBlock is a creative break; breaking the top must clear the
        // lower half too and leave no item entities.
        game.player().gameMode.destroyBlock(upper);
        assertTrue(level.isEmptyBlock(lower));
        assertTrue(level.isEmptyBlock(upper));
        assertTrue(drops().isEmpty());

        // Under a stone the plant stays a one-block plant at age 1.
        BlockPos roofed = new BlockPos(4, 65, 0);
        set(roofed.below(), Blocks.DIRT.defaultBlockState());
        set(roofed, fern.defaultBlockState().setValue(BlockIngredient.AGE, 1));
        set(roofed.above(), Blocks.STONE.defaultBlockState());
        // All 300 ticks run, since the condition never holds.
        tickUntil(roofed, 300, l -> false);
        // The age stays at 1 and the stone is not replaced by a top.
        assertEquals(1, level.getBlockState(roofed).getValue(BlockIngredient.AGE));
        assertTrue(level.getBlockState(roofed.above()).is(Blocks.STONE));
    }

    @Test
    void aGrownBerryBushRipensInLightIsPickedForBerriesAndRipensWithBoneMeal() {
        BlockIngredientBerry bush = (BlockIngredientBerry) block(Ingredients.Mageberry);
        BlockPos pos = new BlockPos(0, 65, 0);
        set(pos.below(), Blocks.DIRT.defaultBlockState());
        set(pos, bush.defaultBlockState().setValue(BlockIngredient.AGE, 3));
        // At age 3 the bush is two blocks tall: right after set the block above is expected to be
        // the bush too.
        assertTrue(level.getBlockState(pos.above()).is(bush));

        // Not fruiting yet: nothing to pick.
        assertEquals(InteractionResult.PASS, pick(pos));
        assertTrue(drops().isEmpty());

        // Open to the sky, the bush ripens within 300 ticks.
        assertTrue(tickUntil(pos, 300, l -> bush.isFruiting(l.getBlockState(pos))));
        assertEquals(InteractionResult.SUCCESS, pick(pos));
        assertEquals(1, drops().size());
        ItemStack berries = drops().get(0).getItem();
        assertEquals(ItemRegistry.getItemFromRegistry("mageberry"), berries.getItem());
        // A pick yields between one and three berries.
        assertTrue(berries.getCount() >= 1 && berries.getCount() <= 3);
        assertFalse(bush.isFruiting(level.getBlockState(pos)));
        // Picking clears only the fruit; the bush keeps age 3.
        assertEquals(3, bush.getAge(level.getBlockState(pos)));

        BlockState picked = level.getBlockState(pos);
        // A picked bush accepts bone meal, and one application makes it fruit again at once.
        assertTrue(bush.isValidBonemealTarget(level, pos, picked, BonemealSource.ITEM));
        bush.performBonemeal(level, random, pos, picked, BonemealSource.ITEM);
        assertTrue(bush.isFruiting(level.getBlockState(pos)));

        // A bush in the dark never ripens.
        BlockPos dark = new BlockPos(4, 65, 0);
        set(dark.below(), Blocks.DIRT.defaultBlockState());
        set(dark, bush.defaultBlockState().setValue(BlockIngredient.AGE, 3));
        set(dark.above(3), Blocks.STONE.defaultBlockState());
        // The stone sits above the bush's top half at dark.above(), so it shades the bush while
        // leaving the top in place, and 300 ticks bring no fruit.
        assertFalse(tickUntil(dark, 300, l -> bush.isFruiting(l.getBlockState(dark))));
    }

    @Test
    void aWaterbloomPatchOnAWetBankSpreadsBloomsInAClearingIsPickedAndDiesDry() {
        BlockIngredientPatch patch = (BlockIngredientPatch) block(Ingredients.Waterbloom);
        // A 7 by 7 dirt floor at y 64, from -3 to 3 on both axes.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                set(new BlockPos(x, 64, z), Blocks.DIRT.defaultBlockState());
            }
        }
        // This corner block is the only water; it is turned back to dirt at the end to dry the
        // patch.
        BlockPos water = new BlockPos(3, 64, 3);
        set(water, Blocks.WATER.defaultBlockState());
        BlockPos pos = new BlockPos(0, 65, 0);

        assertEquals(InteractionResult.SUCCESS,
                use(new ItemStack(ItemRegistry.getSeedByIngredient(Ingredients.Waterbloom)), pos.below(), Direction.UP));
        // Sowing on top of the dirt puts a patch in pos that grows on its DOWN face.
        assertTrue(BlockIngredientPatch.hasFace(level.getBlockState(pos), Direction.DOWN));

        // It grows to greenery, then spreads onto the bank around it.
        assertTrue(tickUntil(pos, 500, l -> {
            // Any of the eight blocks around pos at the same height counts as a spread.
            for (BlockPos near : BlockPos.betweenClosed(pos.offset(-1, 0, -1), pos.offset(1, 0, 1))) {
                if (!near.equals(pos) && l.getBlockState(near).is(patch)) {
                    return true;
                }
            }
            return false;
        }));

        // Greenery all around makes a clearing to bloom in.
        for (BlockPos near : BlockPos.betweenClosed(pos.offset(-2, 0, -2), pos.offset(2, 0, 2))) {
            set(near, patch.defaultBlockState().setValue(BlockIngredient.AGE, BlockIngredientPatch.GREENERY_AGE));
        }
        // Greenery that isn't blooming has nothing to pick.
        assertEquals(InteractionResult.PASS, pick(pos));
        assertTrue(tickUntil(pos, 500, l -> patch.isBlooming(l.getBlockState(pos))));

        assertEquals(InteractionResult.SUCCESS, pick(pos));
        assertTrue(drops().stream().anyMatch(drop -> drop.getItem().getItem() == ItemRegistry.getItemFromRegistry("waterbloom")));
        // Picking a bloom sets the patch back to GREENERY_AGE.
        assertEquals(BlockIngredientPatch.GREENERY_AGE, patch.getAge(level.getBlockState(pos)));

        set(water, Blocks.DIRT.defaultBlockState());
        // One tick after the water is gone is enough to clear the patch.
        level.getBlockState(pos).randomTick(level, pos, random);
        assertTrue(level.isEmptyBlock(pos));
    }

    @Test
    void waterPlantsGrowOnlyThroughWaterSources() {
        BlockIngredientTangle tangle = (BlockIngredientTangle) block(Ingredients.Tangleweed);
        BlockIngredientKelp kelp = (BlockIngredientKelp) block(Ingredients.Flameweed);
        // LEVEL 1 water is flowing, not a source.
        BlockState flowing = Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 1);

        // A tangleweed node in a pool puts a first branch into a neighbouring source.
        BlockPos node = new BlockPos(0, 64, 0);
        // An 11 by 11 pool of source water at y 64 over a dirt floor.
        for (BlockPos at : BlockPos.betweenClosed(node.offset(-5, 0, -5), node.offset(5, 0, 5))) {
            set(at.below(), Blocks.DIRT.defaultBlockState());
            set(at, Blocks.WATER.defaultBlockState());
        }
        set(node, tangle.defaultBlockState().setValue(BlockIngredient.AGE, 3));
        // Only the first horizontal neighbour holding a branch is checked, and it must be a first
        // branch at DISTANCE 1.
        Predicate<ServerLevel> branched = l -> {
            for (Direction side : Direction.Plane.HORIZONTAL) {
                BlockState there = l.getBlockState(node.relative(side));
                if (there.is(tangle.branch())) {
                    return there.getValue(BlockTangleBranch.DISTANCE) == 1;
                }
            }
            return false;
        };
        assertTrue(tickUntil(node, 300, branched));

        // Beside flowing water only, it never branches.
        BlockPos dry = new BlockPos(20, 64, 0);
        set(dry.below(), Blocks.DIRT.defaultBlockState());
        set(dry, tangle.defaultBlockState().setValue(BlockIngredient.AGE, 3));
        // Flowing water on all four horizontal sides, with no source anywhere beside the node.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            set(dry.relative(side), flowing);
        }
        tickUntil(dry, 300, l -> false);
        // All six neighbours are checked, so a branch above or below would fail the test as well.
        for (Direction side : Direction.values()) {
            assertFalse(level.getBlockState(dry.relative(side)).is(tangle.branch()));
        }

        // A flameweed stacks its stalk up a deep water column to its height, and no further.
        BlockPos stem = new BlockPos(40, 64, 0);
        set(stem.below(), Blocks.DIRT.defaultBlockState());
        set(stem, kelp.defaultBlockState().setValue(BlockIngredient.AGE, 3));
        // Twelve source blocks stacked above the stem.
        for (int y = 1; y <= 12; y++) {
            set(stem.above(y), Blocks.WATER.defaultBlockState());
        }
        // The height counts the base block: if height were 5, stalks fill above(1) to above(4) and
        // above(5) stays water.
        int height = BlockIngredientKelp.maxHeight(stem);
        tickUntil(stem, 1000, l -> l.getBlockState(stem.above(height - 1)).is(kelp.stalk()));
        for (int y = 1; y < height; y++) {
            assertTrue(level.getBlockState(stem.above(y)).is(kelp.stalk()));
        }
        // 200 more ticks show the stalk stops at its height.
        tickUntil(stem, 200, l -> false);
        assertTrue(level.getBlockState(stem.above(height)).is(Blocks.WATER));

        // Under flowing water it grows no stalk.
        BlockPos shallow = new BlockPos(60, 64, 0);
        set(shallow.below(), Blocks.DIRT.defaultBlockState());
        set(shallow, kelp.defaultBlockState().setValue(BlockIngredient.AGE, 3));
        set(shallow.above(), flowing);
        tickUntil(shallow, 200, l -> false);
        // The whole state is compared, so the flowing water must stay as it was.
        assertEquals(flowing, level.getBlockState(shallow.above()));
    }

    @Test
    void sporesInfectALogThatGrowsShelvesWhileItsTreeLives() {
        BlockIngredientShelf shelf = (BlockIngredientShelf) block(Ingredients.Sulphur_Shelf);
        BlockPos log = new BlockPos(0, 64, 0);
        // The leaves sit three blocks above the log without touching it; the test treats the tree
        // as living while they exist.
        BlockPos leaves = log.above(3);
        set(log, Blocks.OAK_LOG.defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.X));
        set(leaves, Blocks.OAK_LEAVES.defaultBlockState());
        // Two spores, so the count shows the refused use later took none.
        ItemStack spores = new ItemStack(ItemRegistry.getSeedByIngredient(Ingredients.Sulphur_Shelf), 2);

        // Spores used on the log's east face turn the log itself into an infected log.
        assertEquals(InteractionResult.SUCCESS, use(spores, log, Direction.EAST));
        BlockState infected = level.getBlockState(log);
        BlockInfectedLog infectedLog = assertInstanceOf(BlockInfectedLog.class, infected.getBlock());
        assertEquals(Ingredients.Sulphur_Shelf, infectedLog.getFungus());
        // The log keeps its X axis when infected.
        assertEquals(Direction.Axis.X, infected.getValue(RotatedPillarBlock.AXIS));
        assertEquals(1, spores.getCount());

        // No shelf sits on top of a log, not even beside another infected log it could hang from.
        set(log.above().relative(Direction.SOUTH), infected);
        // The top face is refused and nothing grows above the log.
        assertEquals(InteractionResult.FAIL, use(spores, log, Direction.UP));
        assertTrue(level.isEmptyBlock(log.above()));

        // A shelf counts only if it faces the same way as the side it sits on, that is away from
        // the log.
        Predicate<ServerLevel> shelved = l -> {
            for (Direction side : Direction.Plane.HORIZONTAL) {
                BlockState there = l.getBlockState(log.relative(side));
                if (there.is(shelf)) {
                    return BlockIngredientShelf.getFacing(there) == side;
                }
            }
            return false;
        };
        assertTrue(tickUntil(log, 300, shelved));

        // Once the leaves are gone the tree is dead and grows no more.
        set(leaves, Blocks.AIR.defaultBlockState());
        // The shelves already grown are cleared so that shelved can't be met by an old one.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            set(log.relative(side), Blocks.AIR.defaultBlockState());
        }
        // With the leaves gone, 300 ticks grow no shelf.
        assertFalse(tickUntil(log, 300, shelved));
    }
}
