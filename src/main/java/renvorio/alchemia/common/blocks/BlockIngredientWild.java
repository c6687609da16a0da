/*
 * Ingredient plant that uses the AGE_5 property (stages 0 to 5) as its age, plus a WILD flag that
 * defaults to false. randomTick lets the parent grow the plant, then reads the resulting block. If
 * the plant was wild before the tick and the new state lost the flag, it sets the flag again.
 * FULLY_GROWN is a fixed set of ingredients that hasFullGrowth checks.
 */
package renvorio.alchemia.common.blocks;

import java.util.EnumSet;
import java.util.Set;

import renvorio.alchemia.common.items.helper.IngredientType;
import renvorio.alchemia.common.items.helper.Ingredients;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * An ingredient plant with growth stages 0 to 5 and a {@link #WILD} flag
 * that is kept while the plant grows.
 */
public class BlockIngredientWild extends BlockIngredient
{
	/**
	 * Ingredients reported by hasFullGrowth.
	 */
	public static final Set<Ingredients> FULLY_GROWN = EnumSet.of(
			Ingredients.Boombloom,
			Ingredients.Featherbloom,
			Ingredients.Firebell, 
			Ingredients.Fluffbloom
			);
	
	/**
	 * Returned by getAgeProperty, so the parent's growth code reads and writes this property.
	 */
	public static final IntegerProperty STAGE = BlockStateProperties.AGE_5;
	public static final BooleanProperty WILD = BooleanProperty.create("wild");

	public BlockIngredientWild(Ingredients ingredient, IngredientType type, BlockBehaviour.Properties properties)
	{
		super(ingredient, type, properties);
		this.registerDefaultState(this.defaultBlockState().setValue(WILD, false));
	}
	
	public static boolean hasFullGrowth(Ingredients ingredient)
	{
		return FULLY_GROWN.contains(ingredient);
	}

	@Override
	public IntegerProperty getAgeProperty()
	{
		return STAGE;
	}

	@Override
	public int getMaxAge()
	{
		// Matches the upper bound of AGE_5.
		return 5;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
	{
		// Without a super call, these two are the only properties in the state definition.
		builder.add(STAGE, WILD);
	}

	@Override
	public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random)
	{
		// The parent may replace the state at pos during this call.
		super.randomTick(state, level, pos, random);
		
		// Only wild plants keep the flag
		if (!state.getValue(WILD))
			return;
		
		// Restore the flag if the state after growing lost it
		BlockState grown = level.getBlockState(pos);
		// Stops if the block was replaced by another one or still has the flag.
		if (!grown.is(this) || grown.getValue(WILD))
			return;
		
		// UPDATE_CLIENTS sends the restored flag to clients without neighbour updates.
		level.setBlock(pos, grown.setValue(WILD, true), Block.UPDATE_CLIENTS);
	}
}
