package renvorio.alchemia.common.blocks;

import renvorio.alchemia.common.items.helper.Ingredients;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * A segment of the stalk that a grown {@link BlockIngredientKelp} stacks
 * upward through water sources. It keeps the water it grew into.
 */
public class BlockKelpStalk extends Block
{
	private final Ingredients ingredient;

	public BlockKelpStalk(Ingredients ingredient, BlockBehaviour.Properties properties)
	{
		super(properties);
		this.ingredient = ingredient;
	}

	public Ingredients getIngredient()
	{
		return this.ingredient;
	}

	/** The water source it grew into. */
	@Override
	protected FluidState getFluidState(BlockState state)
	{
		// Every state reports a still source block. Passing false means the water is not falling,
		// so the stalk always stays waterlogged.
		return Fluids.WATER.getSource(false);
	}
}
