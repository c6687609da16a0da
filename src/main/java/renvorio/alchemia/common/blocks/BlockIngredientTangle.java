/*
 * Water-plant node that grows through its ages on random ticks. Once fully grown, it has a 1 in 3
 * chance per tick to extend a network of branch blocks. spread takes at most REACH random steps,
 * following branches whose DISTANCE equals the step count, and grows a branch one step further out
 * in the first water source it reaches. A branch grows only if no neighbouring branch already has
 * MAX_BRANCH_NEIGHBOURS network neighbours. growWild places a node at a random age in a water
 * source and, when it is fully grown, calls spread 24 times.
 */
package renvorio.alchemia.common.blocks;

import renvorio.alchemia.common.blocks.helper.CropHooks;
import renvorio.alchemia.common.blocks.helper.PlantForm;
import renvorio.alchemia.common.items.helper.IngredientType;
import renvorio.alchemia.common.items.helper.Ingredients;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A node of a water plant network. Once fully grown, the node spreads
 * {@link BlockTangleBranch} blocks through neighbouring water sources, up to
 * {@link #REACH} blocks away from the node.
 */
public class BlockIngredientTangle extends BlockIngredient implements WildGrowth
{
	/**
	 * Also the highest DISTANCE a branch can get, since branches are numbered 1 to 4 outward.
	 */
	public static final int REACH = 4;
	public static final int MAX_BRANCH_NEIGHBOURS = 3;
	public static final int SPREAD_CHANCE = 3;
	public static final int WILD_SPREAD_ATTEMPTS = 24;

	public BlockIngredientTangle(Ingredients ingredient, IngredientType type, BlockBehaviour.Properties properties)
	{
		super(ingredient, type, properties);
	}

	public BlockTangleBranch branch()
	{
		// Looks up this ingredient's branch block; the cast throws if that part is another block
		// type.
		return (BlockTangleBranch) PlantForm.part(this.ingredientData, PlantForm.BRANCH);
	}

	@Override
	public boolean isRandomlyTicking(BlockState state)
	{
		// Ticks even at max age, because a grown node keeps spreading.
		return true;
	}

	@Override
	public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random)
	{
		if (!isMaxAge(state))
		{
			// Still growing: the parent handles aging and no spreading happens yet.
			super.randomTick(state, level, pos, random);
			return;
		}

		if (random.nextInt(SPREAD_CHANCE) == 0)
			this.spread(level, pos, random, Block.UPDATE_ALL);
	}

	/**
	 * Walks from the node in random directions, following branches that lie one
	 * step further from the node each time, and grows a branch in the first
	 * non-branch block reached if a branch may grow there.
	 * 
	 * @return true if a branch was grown.
	 */
	public boolean spread(LevelAccessor level, BlockPos node, RandomSource random, int flags)
	{
		BlockTangleBranch branch = this.branch();
		BlockPos current = node;

		// Direction.getRandom picks from all six directions. Step 0 must land on a branch with
		// DISTANCE 1, step 1 on DISTANCE 2, and so on. Reaching a non-branch at step 1 places
		// DISTANCE 2 there. After four steps on branches the walk gives up.
		for (int distance = 0; distance < REACH; ++distance)
		{
			BlockPos next = current.relative(Direction.getRandom(random));
			BlockState there = level.getBlockState(next);

			if (there.is(branch))
			{
				// A branch at any other distance ends the walk, for example a step back from a
				// distance-2 branch onto a distance-1 branch.
				if (there.getValue(BlockTangleBranch.DISTANCE) != distance + 1)
					return false;

				current = next;
				continue;
			}

			if (!this.canBranchInto(level, next))
				return false;

			// Flags come from the caller, so world generation can place branches with
			// UPDATE_CLIENTS only.
			level.setBlock(next, branch.defaultBlockState().setValue(BlockTangleBranch.DISTANCE, distance + 1), flags);
			return true;
		}

		return false;
	}

	private boolean canBranchInto(BlockGetter level, BlockPos pos)
	{
		if (!CropHooks.isWaterSource(level, pos))
			return false;

		int links = 0;
		// Counts nodes and branches among all six neighbours of the target.
		for (Direction direction : Direction.values())
		{
			BlockPos neighbour = pos.relative(direction);
			BlockState state = level.getBlockState(neighbour);
			if (this.isNetwork(state))
			{
				++links;
				// Rejects the target if any neighbouring branch already has 3 or more links,
				// because the new branch would add one more.
				if (state.is(this.branch()) && this.links(level, neighbour) >= MAX_BRANCH_NEIGHBOURS)
					return false;
			}
		}

		// The target itself may have at most 3 network neighbours; 4 rejects it.
		return links <= MAX_BRANCH_NEIGHBOURS;
	}

	private int links(BlockGetter level, BlockPos pos)
	{
		int links = 0;
		for (Direction direction : Direction.values())
		{
			if (this.isNetwork(level.getBlockState(pos.relative(direction))))
				++links;
		}
		return links;
	}

	private boolean isNetwork(BlockState state)
	{
		return state.is(this) || state.is(this.branch());
	}

	@Override
	public boolean growWild(WorldGenLevel level, BlockPos pos, BlockState plant, RandomSource random)
	{
		// Picks a random age from 0 to max before checking placement.
		BlockState node = plant.setValue(this.getAgeProperty(), random.nextInt(this.getMaxAge() + 1));
		// The position must already hold a water source, which the node then replaces.
		if (!CropHooks.isWaterSource(level, pos) || !node.canSurvive(level, pos))
			return false;

		level.setBlock(pos, node, Block.UPDATE_CLIENTS);
		if (this.isMaxAge(node))
		{
			// Each call can fail; every success adds one branch, so one run grows 0 to 24
			// branches.
			for (int attempt = 0; attempt < WILD_SPREAD_ATTEMPTS; ++attempt)
				this.spread(level, pos, random, Block.UPDATE_CLIENTS);
		}

		return true;
	}
}
