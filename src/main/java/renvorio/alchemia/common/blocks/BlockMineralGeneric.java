/*
 * Block with amethyst block behaviour that also stores the ingredient it was built with, which
 * getIngredient returns.
 */
package renvorio.alchemia.common.blocks;

import renvorio.alchemia.common.items.helper.Ingredients;

import net.minecraft.world.level.block.AmethystBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class BlockMineralGeneric extends AmethystBlock
{
	private final Ingredients ingredient;
	
	public BlockMineralGeneric(Ingredients ingredient, BlockBehaviour.Properties properties)
	{
		super(properties);
		this.ingredient = ingredient;
	}
	
	public Ingredients getIngredient()
	{
		return ingredient;
	}

}
