package renvorio.alchemia.common.blocks;

import renvorio.alchemia.common.items.helper.IngredientType;
import renvorio.alchemia.common.items.helper.Ingredients;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * An ingredient growing as a crop, from age 0 to {@link #MAX_AGE}, on any soil
 * that supports vegetation. It grows on random ticks in light and with bone
 * meal; the forms of {@link renvorio.alchemia.common.blocks.helper.PlantForm}
 * build on it.
 */
public class BlockIngredient extends CropBlock
{
	/**
	 * Static, since the state definition is built in the Block constructor, before any field of
	 * this block is set.
	 */
	public static final IntegerProperty AGE = BlockStateProperties.AGE_3;
	/**
	 * This must equal the top value of AGE_3. If one changes without the other, the age property
	 * and the crop's idea of full growth disagree.
	 */
	public static final int MAX_AGE = 3;

	protected final Ingredients ingredientData;

	/**
	 * The type is the caller's record of the ingredient's kind; the block grows alike for every
	 * type.
	 */
	public BlockIngredient(Ingredients ingredient, IngredientType type, BlockBehaviour.Properties properties)
	{
		super(properties);
		// The type is not kept. Only the ingredient is stored.
		this.ingredientData = ingredient;
	}

	public Ingredients getIngredient()
	{
		return this.ingredientData;
	}

	/** Public, unlike the crop's, since loot tables and world generation read it. */
	@Override
	public IntegerProperty getAgeProperty()
	{
		return AGE;
	}

	@Override
	public int getMaxAge()
	{
		return MAX_AGE;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
	{
		// Only the age: forms add their own properties after calling this.
		builder.add(AGE);
	}

	/**
	 * Wild soil as well as farmland, so world generation can place the plant where its
	 * survival check passes.
	 */
	@Override
	protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos)
	{
		// Any block in the vegetation tag will do. This replaces the crop's own test rather than
		// adding to it.
		return state.is(BlockTags.SUPPORTS_VEGETATION);
	}
}
