// Stand-in for Minecraft's CropBlock: a plant on its soil that ages on random ticks in light, and faster with bone meal.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.neoforged.neoforge.common.CommonHooks;

/** The age property and its top are the subclass's. */
public abstract class CropBlock extends Block implements BonemealableBlock {
    /** The least light a crop grows in. */
    private static final int MIN_GROWTH_LIGHT = 9;
    /** One random tick in this many ages the crop, the pace on moist farmland. */
    private static final int GROWTH_CHANCE = 9;

    protected CropBlock(Properties properties) {
        super(properties);
    }

    protected abstract IntegerProperty getAgeProperty();

    public abstract int getMaxAge();

    public int getAge(BlockState state) {
        return state.getValue(getAgeProperty());
    }

    /** The default state at that age: any other property goes back to its default. */
    public BlockState getStateForAge(int age) {
        return defaultBlockState().setValue(getAgeProperty(), age);
    }

    public final boolean isMaxAge(BlockState state) {
        return getAge(state) >= getMaxAge();
    }

    /** Whether the crop may stand on the block below it. */
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        return state.is(Blocks.FARMLAND);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Unlike Minecraft's crops, which also need enough light or open sky to survive, this stub
        // checks only the block below.
        BlockPos below = pos.below();
        return mayPlaceOn(level.getBlockState(below), level, below);
    }

    /** A crop that can no longer stand where it is breaks. */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        return state.canSurvive(level, pos) ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        return !isMaxAge(state);
    }

    /** In light, now and then one stage older, as the crop hooks allow. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (isMaxAge(state) || level.getRawBrightness(pos, 0) < MIN_GROWTH_LIGHT) {
            return;
        }
        // The one-in-nine chance is fixed here. In Minecraft it depends on the farmland's moisture
        // and on the crops around it.
        if (CommonHooks.canCropGrow(level, pos, state, random.nextInt(GROWTH_CHANCE) == 0)) {
            level.setBlock(pos, getStateForAge(getAge(state) + 1), Block.UPDATE_CLIENTS);
            CommonHooks.fireCropGrowPost(level, pos, state);
        }
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state, BonemealSource source) {
        return !isMaxAge(state);
    }

    /** Two to five stages older, up to the top age. */
    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state, BonemealSource source) {
        int age = Math.min(getMaxAge(), getAge(state) + 2 + random.nextInt(4));
        level.setBlock(pos, getStateForAge(age), Block.UPDATE_CLIENTS);
    }
}
