package renvorio.alchemia.common.blocks;

import renvorio.alchemia.common.items.helper.Ingredients;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * A branch of a {@link BlockIngredientTangle} network. It grows into a water
 * source and keeps the water; {@link #DISTANCE} counts its steps from the node.
 */
public class BlockTangleBranch extends Block
{
	/** Steps from the node, 1 beside it up to {@link BlockIngredientTangle#REACH}. */
	public static final IntegerProperty DISTANCE = IntegerProperty.create("distance", 1, BlockIngredientTangle.REACH);

	private final Ingredients ingredient;

	public BlockTangleBranch(Ingredients ingredient, BlockBehaviour.Properties properties)
	{
		super(properties);
		this.ingredient = ingredient;
	}

	public Ingredients getIngredient()
	{
		return this.ingredient;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
	{
		// DISTANCE is the only property. Its range is fixed from REACH when the class loads.
		builder.add(DISTANCE);
	}

	/** The water source it grew into. */
	@Override
	protected FluidState getFluidState(BlockState state)
	{
		// Every state reports a still, non-falling water source, so the branch always stays
		// waterlogged.
		return Fluids.WATER.getSource(false);
	}
}
