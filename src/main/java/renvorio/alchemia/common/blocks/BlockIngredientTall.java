/*
 * Two-block plant in which only the lower half grows on random ticks, while onPlace keeps the two
 * halves at the same growth stage. A lower block at stage UPPER_FROM_AGE or above creates or
 * updates its upper half, and an upper block copies its stage down. An upper half survives only
 * above a lower half, and an old enough lower half survives only under an upper one. A creative
 * player breaking the upper half removes the lower half without drops. growWild places a plant
 * with a random stage during world generation and caps it below the upper threshold when the space
 * above is taken.
 */
package renvorio.alchemia.common.blocks;

import renvorio.alchemia.common.items.helper.IngredientType;
import renvorio.alchemia.common.items.helper.Ingredients;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A two-block plant. Both halves carry the {@link #HALF} property
 * ({@link DoubleBlockHalf#LOWER}/{@link DoubleBlockHalf#UPPER}) and share one
 * growth stage; from stage {@link #UPPER_FROM_AGE} on the plant also occupies
 * the block above its lower half.
 */
public class BlockIngredientTall extends BlockIngredient implements WildGrowth
{
	public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
	/**
	 * Stages 0 and 1 are a single block; from stage 2 the plant needs its upper half.
	 */
	public static final int UPPER_FROM_AGE = 2;

	// Indexed by the growth stage scaled to the array length
	private static final VoxelShape[] LOWER_SHAPE_BY_AGE = new VoxelShape[] 
	{
			Block.box(3.0, 0, 3.0, 13.0, 6.0, 13.0),
			Block.box(2.0, 0, 2.0, 14.0, 12.0, 14.0),
			Block.box(1.0, 0, 1.0, 15.0, 16.0, 15.0), 
			Block.box(1.0, 0, 1.0, 15.0, 16.0, 15.0)
	};
	
	/**
	 * Uses the same scaled index as the lower table; an upper block's outline comes from here.
	 */
	private static final VoxelShape[] UPPER_SHAPE_BY_AGE = new VoxelShape[] 
	{	
		Block.box(2.0, 0, 2.0, 14.0, 6.0, 14.0),
		Block.box(2.0, 0, 2.0, 14.0, 6.0, 14.0),
		Block.box(1.0, 0, 1.0, 15.0, 10.0, 15.0), 
		Block.box(1.0, 0, 1.0, 15.0, 15.0, 15.0)
	};

	public BlockIngredientTall(Ingredients ingredient, IngredientType type, BlockBehaviour.Properties properties)
	{
		super(ingredient, type, properties);
		// New states default to the lower half; upper states come only from raiseUpper and
		// growWild.
		this.registerDefaultState(this.defaultBlockState().setValue(HALF, DoubleBlockHalf.LOWER));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
	{
		super.createBlockStateDefinition(builder);
		builder.add(HALF);
	}

	public static boolean isLower(BlockState state)
	{
		return state.getValue(HALF) == DoubleBlockHalf.LOWER;
	}

	public boolean hasUpper(BlockState state)
	{
		return this.getAge(state) >= UPPER_FROM_AGE;
	}

	protected boolean isHalf(BlockState state, DoubleBlockHalf half)
	{
		// Checks the block first because getValue(HALF) throws on a state that lacks the property.
		return state.is(this) && state.getValue(HALF) == half;
	}

	/**
	 * Returns the given state with the growth stage of another, so the two
	 * halves always share one growth stage.
	 */
	protected BlockState shareGrowth(BlockState from, BlockState to)
	{
		// Block states are canonical, so if the stage already matches, the same instance comes
		// back; callers compare by identity to skip needless writes.
		return to.setValue(this.getAgeProperty(), from.getValue(this.getAgeProperty()));
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
	{
		// Scales the age onto indexes 0 to 3 with integer division. With a max age of 7, age 5
		// gives 5 * 3 / 7 = 2, and max age always gives 3.
		int stage = this.getAge(state) * (LOWER_SHAPE_BY_AGE.length - 1) / this.getMaxAge();
		return isLower(state) ? LOWER_SHAPE_BY_AGE[stage] : UPPER_SHAPE_BY_AGE[stage];
	}

	@Override
	public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos)
	{
		// States of another block fall back to the parent's check.
		if (!state.is(this))
			return super.canSurvive(state, level, pos);
		// An upper half needs a lower half of this block directly below it.
		if (!isLower(state))
			return this.isHalf(level.getBlockState(pos.below()), DoubleBlockHalf.LOWER);
		// The lower half must first pass the parent's own survival rule.
		if (!super.canSurvive(state, level, pos))
			return false;

		// Below UPPER_FROM_AGE the upper half is optional; from that stage on it must be present.
		return !this.hasUpper(state) || this.isHalf(level.getBlockState(pos.above()), DoubleBlockHalf.UPPER);
	}

	@Override
	public boolean isRandomlyTicking(BlockState state)
	{
		// Only the lower block grows; the upper block follows
		return isLower(state) && super.isRandomlyTicking(state);
	}

	@Override
	public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random)
	{
		if (!isLower(state))
			return;
		// Growing into a stage with an upper half needs free space above
		if (this.getAge(state) + 1 >= UPPER_FROM_AGE && !this.hasUpper(state) && !level.isEmptyBlock(pos.above()))
			return;

		// The parent applies the growth. Setting the new state then reaches onPlace, which raises
		// or updates the upper half.
		super.randomTick(state, level, pos, random);
	}

	@Override
	public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston)
	{
		super.onPlace(state, level, pos, oldState, movedByPiston);
		if (!state.is(this))
			return;

		// A lower block old enough places or syncs its upper half
		if (isLower(state))
		{
			// Below the threshold there is no upper half to manage.
			if (this.hasUpper(state))
				this.raiseUpper(level, pos, state);
			return;
		}

		// An upper block passes its growth stage down to the lower half
		BlockPos below = pos.below();
		BlockState lower = level.getBlockState(below);
		if (!this.isHalf(lower, DoubleBlockHalf.LOWER))
			return;

		// The identity check ends the back-and-forth. Writing the lower block triggers its own
		// onPlace, which finds the upper already matching and writes nothing.
		BlockState synced = this.shareGrowth(state, lower);
		if (synced != lower)
		{
			level.setBlock(below, synced, Block.UPDATE_CLIENTS);
		}
	}

	/**
	 * Handles three cases above a lower block: an existing upper half gets its stage updated, air
	 * gets a new upper half, and anything else forces the lower block back to stage UPPER_FROM_AGE
	 * - 1 so it no longer needs an upper half.
	 */
	private void raiseUpper(Level level, BlockPos pos, BlockState lower)
	{
		BlockPos above = pos.above();
		BlockState current = level.getBlockState(above);
		// Copies every property of the lower state, including its stage, and changes only HALF.
		BlockState upper = lower.setValue(HALF, DoubleBlockHalf.UPPER);

		if (this.isHalf(current, DoubleBlockHalf.UPPER))
		{
			BlockState synced = this.shareGrowth(lower, current);
			if (synced != current)
				level.setBlock(above, synced, Block.UPDATE_CLIENTS);
		}
		else if (current.isAir())
		{
			// UPDATE_ALL also notifies neighbours of the new block.
			level.setBlock(above, upper, Block.UPDATE_ALL);
		}
		else
		{
			// No room above: the lower block falls back below the upper threshold
			level.setBlock(pos, lower.setValue(this.getAgeProperty(), UPPER_FROM_AGE - 1), Block.UPDATE_CLIENTS);
		}
	}

	@Override
	public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player)
	{
		// Runs before the parent's handling of the broken block.
		this.keepLowerFromDropping(level, pos, state, player);
		return super.playerWillDestroy(level, pos, state, player);
	}

	private void keepLowerFromDropping(Level level, BlockPos pos, BlockState state, Player player)
	{
		// Acts only on the server, only for creative players, and only when the upper half is the
		// one broken.
		if (level.isClientSide() || !player.isCreative() || isLower(state))
			return;

		// Remove the lower half without drops when a creative player breaks the upper half
		BlockPos below = pos.below();
		if (this.isHalf(level.getBlockState(below), DoubleBlockHalf.LOWER))
			level.setBlock(below, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
	}

	/**
	 * Subclasses can override this to pick other properties; this version sets the given age on a
	 * lower half.
	 */
	protected BlockState wildState(BlockState plant, int age, RandomSource random)
	{
		return plant.setValue(this.getAgeProperty(), age).setValue(HALF, DoubleBlockHalf.LOWER);
	}

	@Override
	public boolean growWild(WorldGenLevel level, BlockPos pos, BlockState plant, RandomSource random)
	{
		// Survival is checked on an age-0 lower state, because an older state would fail the
		// upper-half check before the upper half is placed.
		BlockState seedling = plant.setValue(this.getAgeProperty(), 0).setValue(HALF, DoubleBlockHalf.LOWER);
		if (!seedling.canSurvive(level, pos))
			return false;

		// Picks an age uniformly from 0 to the max age.
		int age = random.nextInt(this.getMaxAge() + 1);
		if (!level.isEmptyBlock(pos.above()))
			age = Math.min(age, UPPER_FROM_AGE - 1);

		BlockState lower = this.wildState(plant, age, random);
		level.setBlock(pos, lower, Block.UPDATE_CLIENTS);
		// The upper half is set here directly from the lower state with HALF switched.
		if (this.hasUpper(lower))
			level.setBlock(pos.above(), lower.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_CLIENTS);

		return true;
	}
}
