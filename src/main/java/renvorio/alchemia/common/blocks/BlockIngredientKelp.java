/*
 * An underwater ingredient plant whose base ages through the parent's random tick. Once at max
 * age, each random tick has a 1 in 5 chance to add a stalk block on top. Each position has a fixed
 * maximum height of 3 to 8 blocks, counting the base. growStalk climbs the existing stalk column
 * to measure it and only adds a segment into a water source above the top. World generation places
 * the base at a random age in water and, at max age, stacks a random number of stalks.
 */
package renvorio.alchemia.common.blocks;

import renvorio.alchemia.common.blocks.helper.CropHooks;
import renvorio.alchemia.common.blocks.helper.PlantForm;
import renvorio.alchemia.common.items.helper.IngredientType;
import renvorio.alchemia.common.items.helper.Ingredients;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BlockIngredientKelp extends BlockIngredient implements WildGrowth {

    // DATA

    public static final int MIN_HEIGHT = 3;
    public static final int HEIGHT_RANGE = 6;

    public static final int GROWTH_CHANCE = 5;

    public BlockIngredientKelp(Ingredients ingredientData, IngredientType ingredientType, BlockBehaviour.Properties props) {
        super(ingredientData, ingredientType, props);
    }

    public Block stalk() {
        return PlantForm.part(ingredientData, PlantForm.STALK);
    }

    /**
     * floorMod keeps the offset in 0..5 even for negative seeds, so a remainder of 0 gives 3 and a
     * remainder of 5 gives 8; the same position always gets the same cap.
     */
    public static int maxHeight(BlockPos blockPos) {
        return MIN_HEIGHT + Math.floorMod(Mth.getSeed(blockPos), HEIGHT_RANGE);
    }

    @Override
    public boolean isRandomlyTicking(BlockState blockState) {
        // Ticks even at max age, because stalk growth continues after aging ends.
        return true;
    }

    // TICKING

    @Override
    public void randomTick(BlockState blockState, ServerLevel serverLevel, BlockPos blockPos, RandomSource randomSource) {
        if (!isMaxAge(blockState)) {
            super.randomTick(blockState, serverLevel, blockPos, randomSource);
            return;
        }

        if (randomSource.nextInt(GROWTH_CHANCE) == 0) {
            // UPDATE_ALL sends block updates and notifies clients, because this runs in a loaded
            // world.
            growStalk(serverLevel, blockPos, Block.UPDATE_ALL);
        }
    }

    // GROWTH

    public boolean growStalk(LevelAccessor levelAccessor, BlockPos blockPos, int flags) {
        Block stalk = stalk();
        BlockPos.MutableBlockPos mutable = blockPos.mutable();
        // Starts at 1 so the base block counts toward the height.
        int height = 1;

        // Only an unbroken run of stalk blocks directly above is counted; the mutable position
        // ends on the topmost one.
        while (levelAccessor.getBlockState(mutable.above()).is(stalk)) {
            mutable.move(Direction.UP);
            height += 1;
        }

        // With a cap of 4, the base plus 3 stalks gives height 4, so no segment is added.
        if (height >= maxHeight(blockPos)) {
            return false;
        }

        BlockPos above = mutable.above();
        // Growth stops when the cell above the top is not a water source, as CropHooks decides.
        if (!CropHooks.isWaterSource(levelAccessor, above)) {
            return false;
        }

        levelAccessor.setBlock(above, stalk.defaultBlockState(), flags);
        return true;
    }

    // WILD
    @Override
    public boolean growWild(WorldGenLevel worldGenLevel, BlockPos blockPos, BlockState plant, RandomSource randomSource) {
        // nextInt(getMaxAge() + 1) picks any age from 0 to max age inclusive.
        BlockState blockState = plant.setValue(getAgeProperty(), randomSource.nextInt(getMaxAge() + 1));
        if (CropHooks.isWaterSource(worldGenLevel, blockPos) && blockState.canSurvive(worldGenLevel,
                blockPos)) {
            worldGenLevel.setBlock(blockPos, blockState, Block.UPDATE_CLIENTS);
            if (isMaxAge(blockState)) {
                // segments lies in 0..maxHeight-1; the empty loop ends early once growStalk
                // returns false for the cap or a missing water source. Flag 2 is
                // Block.UPDATE_CLIENTS, matching the base placement.
                int segments = randomSource.nextInt(maxHeight(blockPos));
                // Stack stalk segments until the count is reached or growth is blocked
                for (int segment = 0; segment < segments && growStalk(worldGenLevel, blockPos, 2); segment += 1) {
                }
            }
            return true;
        }
        return false;
    }
}
